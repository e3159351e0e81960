/*
 * Shows the details of one error, or pages through a list of errors, with its date, user, message
 * and stack trace in collapsible sections. Input comes either as single-error extras or as a
 * serialized list of parameter maps under PARAM_LIST. When PARAM_SHOW_QUEUE_ERRORS is set, failed
 * server-communication logs from CommunicationController are appended to that list as further
 * maps. listParams and index are shared state: next and prev move index and copy the chosen map
 * into the per-error fields through loadValues, and setViewValues then repaints the screen from
 * those fields. The first call to setViewValues with a non-empty list loads item 0, so the list
 * must be filled before that call.
 */
package br.com.lorrono.android.common.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.controller.CommunicationController;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.gui.dialog.DialogMessageType;
import br.com.lorrono.android.common.gui.dialog.DialogUtil;
import br.com.lorrono.android.common.lifecycle.CustomActivity;
import br.com.lorrono.android.common.util.LocaleManager;
import br.com.lorrono.android.common.util.LogManager;
import br.com.lorrono.android.common.util.StringUtil;
import br.com.lorrono.comercial.client.commons.log.LogEvent;
import br.com.lorrono.comercial.client.communication.LogComunicacaoServidor;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ErrorDetailActivity extends CustomActivity {
	
    /**
     * Keys used both for the intent extras of a single error and for each map in the list, so the
     * two input forms carry the same values.
     */
    public static final String   PARAM_ACTIVITY_TITLE = "activityTitle";
    public static final String   PARAM_USER_SESSION_INFO = "userSessionInfo";
    public static final String   PARAM_EXCEPTION = "exception";
    public static final String   PARAM_LOG_EVENT = "logEvent";
    public static final String   PARAM_LIST = "listParams";
    public static final String   PARAM_SHOW_SYSTEM_DATA = "showSystemData";
    public static final String   PARAM_SHOW_ERROR_STACK = "showErrorStack";
    public static final String   PARAM_SHOW_QUEUE_ERRORS = "showQueueErrors";
    public static final String   PARAM_SAVEFILE_ONCLOSE = "saveFileOnClose";
    public static final String   PARAM_FILENAME_SUFFIX = "fileNameSuffix";
    
    private String               title;
    private String               userSessionInfo;
    private Throwable            exception;
    private LogEvent             logEvent;
    private boolean              showErrorStack;
    private boolean              showSystemData;
    private boolean              saveFileOnClose;
    private boolean              showQueueErrors;
    private String               fileNameSuffix;
    
    private EditText             txtSystemData;
    private EditText             txtErrorStack;
    private Button               btnErrorStack;
    private Button               btnSupport;
    private Button               btnSaveToFile;
    private Button               btnSystemData;
    private Button               btnClose;
    private Button               btnNext;
    private Button               btnPrev;
    private TextView             txtNav;
    
    /**
     * One map per error, keyed by the PARAM_ constants; stays null unless a list extra arrives or
     * the queue flag makes loadQueueErrors create it.
     */
    private List<Map<String, Serializable>> listParams;
    /**
     * Position of the shown item in listParams; -1 until the first next() loads item 0.
     */
    private int index = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Set before super.onCreate so the flag is already in place while the base class runs its
    	// creation steps.
    	this.setAsynchLoading(true);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void loadParams(Bundle savedInstanceState) throws Exception {
        Bundle params = getIntent().getExtras();
        // Inicializar valores
        exception              = null;
        logEvent               = null;
		userSessionInfo  	   = null;
        showErrorStack	   	   = false;
        showSystemData	   	   = true;
        saveFileOnClose		   = false;
        fileNameSuffix		   = null;
        
        // Without extras the defaults stay, listParams stays null and logEvent stays null, so
        // setViewValues warns and finishes.
        if (params != null && !params.isEmpty()) {
            // The queue flag is read in both cases, but when a list is given the single-error
            // extras below are skipped and the fields are filled later from the list by
            // loadValues.
            listParams             = (List<Map<String, Serializable>>) params.getSerializable(PARAM_LIST);
        	showQueueErrors        = params.getBoolean(PARAM_SHOW_QUEUE_ERRORS, false);
        	if(listParams == null){
	            title              = params.getString(PARAM_ACTIVITY_TITLE);
	            userSessionInfo    = params.getString(PARAM_USER_SESSION_INFO);
	            exception          = (Throwable)params.getSerializable(PARAM_EXCEPTION);
	            logEvent           = (LogEvent) params.getSerializable(PARAM_LOG_EVENT);
	            showSystemData     = params.getBoolean(PARAM_SHOW_SYSTEM_DATA, true);
	            showErrorStack     = params.getBoolean(PARAM_SHOW_ERROR_STACK, false);
	            saveFileOnClose    = params.getBoolean(PARAM_SAVEFILE_ONCLOSE, false);
	            fileNameSuffix     = params.getString(PARAM_FILENAME_SUFFIX);
        	}
        } 
    }
    
    /**
     * Lista os logs com falha.
     * @throws Exception 
     */
    private void loadQueueErrors() throws Exception{
    	// Does nothing unless the queue flag was set; otherwise creates the list if needed so
    	// queue entries are appended after any maps passed in.
    	if (this.showQueueErrors){
    		if (this.listParams == null){
    			this.listParams = new ArrayList<Map<String,Serializable>>();
    		}
    		CommunicationController controller = new CommunicationController(this);
			List<LogComunicacaoServidor> logs = controller.getListLogComunicacaoServidorWithError();
			if (logs != null && !logs.isEmpty()){
				Map<String, Serializable> errorMap;
				for (LogComunicacaoServidor log : logs) {
					errorMap = new HashMap<String, Serializable>();
					String title = null; 
					// Situation 1 gives the send-error title and 2 the receive-error title, each
					// with the log id; any other value leaves title null, so setViewValues falls
					// back to the default title.
					if (log.getSituacaoComunicacao() == 1){
						title = this.getString(R.string.label_detalhes_erro_envio, " " + log.getId());
					}else if (log.getSituacaoComunicacao() == 2){
						title = this.getString(R.string.label_detalhes_erro_recebimento, " " + log.getId());
					}
					// The string resource's placeholders receive the title, request description,
					// id, priority and attempt count in that order.
					String logMsg = this.getString(R.string.label_queue_log_message_error, title, log.getDescricaoRequest(), log.getId(), log.getPrioridade(), log.getNumeroTentativas());
					// The stored error stack is passed to a new AppException kept under
					// PARAM_EXCEPTION.
					Exception e = new AppException(log.getPilhaErros());
					errorMap.put(ErrorDetailActivity.PARAM_EXCEPTION, e);
					LogEvent event = LogManager.createLogEventInstance(this
							, title
							, logMsg
        					, log.getPilhaErros()
        					, null
        					, null
        					, 2);
					// The shown date becomes the log's processing date.
					event.setDataEvento(log.getDataProcessamento());
					errorMap.put(ErrorDetailActivity.PARAM_LOG_EVENT, event);
					errorMap.put(ErrorDetailActivity.PARAM_USER_SESSION_INFO, null);
					errorMap.put(ErrorDetailActivity.PARAM_ACTIVITY_TITLE, title);
					// Queue entries ask for system data and the stack, but setViewValues collapses
					// the stack whenever the list holds more than one item.
					errorMap.put(ErrorDetailActivity.PARAM_SHOW_SYSTEM_DATA, true);
					errorMap.put(ErrorDetailActivity.PARAM_SHOW_ERROR_STACK, true);
					errorMap.put(ErrorDetailActivity.PARAM_SAVEFILE_ONCLOSE, false);
					errorMap.put(ErrorDetailActivity.PARAM_FILENAME_SUFFIX, "");
					this.listParams.add(errorMap);
				}
			}
    	}
    }
    
    /**
     * Copies the map at index into the fields; absent Boolean keys fall back to the loadParams
     * defaults (system data on, stack and save-on-close off). An index outside the list throws, so
     * next and prev check bounds before calling.
     */
    private void loadValues(int index){
    	Map<String, Serializable> mapParam = listParams.get(index);
    	title = (String) mapParam.get(PARAM_ACTIVITY_TITLE);
        userSessionInfo = (String) mapParam.get(PARAM_USER_SESSION_INFO);
        exception = (Throwable)mapParam.get(PARAM_EXCEPTION);
        logEvent = (LogEvent) mapParam.get(PARAM_LOG_EVENT);
        if (mapParam.get(PARAM_SHOW_SYSTEM_DATA) != null){
        	showSystemData = (Boolean) mapParam.get(PARAM_SHOW_SYSTEM_DATA);
        }else{
        	showSystemData = true;
        }
        if (mapParam.get(PARAM_SHOW_ERROR_STACK) != null){
        	showErrorStack = (Boolean) mapParam.get(PARAM_SHOW_ERROR_STACK);
        }else{
        	showErrorStack = false;
        }
        if (mapParam.get(PARAM_SAVEFILE_ONCLOSE) != null){
        	saveFileOnClose = (Boolean) mapParam.get(PARAM_SAVEFILE_ONCLOSE);
        }else{
        	saveFileOnClose = false;
        }
        fileNameSuffix = (String) mapParam.get(PARAM_FILENAME_SUFFIX);
        
        // An entry without a LogEvent cannot be shown, so the user is warned and the activity
        // finishes.
        if (logEvent == null) {
    		DialogUtil.showMessage(this, "Obrigat\u00f3rio informar argumento de LogEvent para exibi\u00e7\u00e3o de detalhes do erro.", DialogMessageType.WARNING);
            this.finish();
        }
    }
    
    /**
     * Bloco de codigo usado para pegar o proximo item da lista para mostrar o detalhe do erro.
     * @return
     */
    private boolean next(){
    	boolean result = false;
    	// Example: with 3 items, index -1 becomes 0, then 1, then 2; at 2 the new index 3 fails
    	// the check and false is returned with nothing changed.
    	int newIndex = this.index + 1;
    	if(newIndex < this.listParams.size()){
    		this.index = newIndex;
    		loadValues(this.index);
    		result = true;
    	}
    	return result;
    }
    
 // Método, passa pra trás a lista de itens.
    private boolean prev(){
    	boolean result = false;
    	// Stops at 0: from index 0 the new index -1 is rejected and the current item stays.
    	int newIndex = this.index - 1;
    	if(newIndex > -1){
    		this.index = newIndex;
    		loadValues(this.index);
    		result = true;
    	}
    	return result;
    }

    @Override
    protected void setViewConfig() throws Exception {
        setContentView(R.layout.dialog_error_detail);
    }
    
    @Override
    protected void setViewValues() throws Exception {
    	// index still -1 means nothing has been loaded yet, so the first list item is loaded here;
    	// later calls keep the current item.
    	if (listParams != null && listParams.size() > 0 && index == -1){
    		next();
    	}
    	
    	// Also reached for a single error passed without PARAM_LOG_EVENT.
    	if (logEvent == null) {
    		DialogUtil.showMessage(this, "Obrigat\u00f3rio informar argumento de LogEvent para exibi\u00e7\u00e3o de detalhes do erro.", DialogMessageType.WARNING);
            this.finish();
            return;
        }
    	
    	if (StringUtil.isNull(title)) {
            setTitle(R.string.title_error_detail);
        } else {
            setTitle(title);
        }
        
        // Appends the zone name and RFC 822 offset to the locale's long date-time pattern, so a
        // value ends with something such as "BRT -0300".
        SimpleDateFormat sdf = new SimpleDateFormat(LocaleManager.getDateTimeLongFormat(this)+" zZ");
        TextView txtDate  = (TextView) findViewById(R.id.ded_txtDate);
        setText(txtDate, sdf, logEvent.getDataEvento());

        TextView txtLoggedUser  = (TextView) findViewById(R.id.ded_txtLoggedUser);
        setText(txtLoggedUser, logEvent.getIdUsuario());

        TextView txtDescription  = (TextView) findViewById(R.id.ded_txtDescription);
        setText(txtDescription, getUserSessionInfoForException());
        EditText txtErrorMessage = (EditText) findViewById(R.id.ded_txtErrorMessage);
        if (logEvent.getMensagemExcecao() != null) {
            txtErrorMessage.setText(logEvent.getMensagemExcecao());
        } else {
            txtErrorMessage.setText("");
        }

        EditText txtStack = (EditText) findViewById(R.id.ded_txtErrorStack);
        // The stack toggle button is hidden when there is no stack text, so an empty section
        // cannot be expanded.
        if (logEvent.getPilhaExcecao() != null) {
            txtStack.setText(logEvent.getPilhaExcecao());
            getBtnErrorStack().setVisibility(View.VISIBLE);
        } else {
            txtStack.setText("");
            getBtnErrorStack().setVisibility(View.GONE);
        }
        
        showSystemData(showSystemData);
        // With several items the stack always starts collapsed; a single item honours its
        // showErrorStack flag.
        if (this.listParams != null && this.listParams.size() > 1){
        	 showErrorStack(false);
        }else{
        	 showErrorStack(showErrorStack);
        }
        setEnabledNavigationButtons();
    }
	
    /**
     * Writes an empty string for null so text from a previously shown item never stays on screen
     * while paging.
     */
    private void setText(TextView txt, String value){
        if (value != null) {
            txt.setText(value);
        } else {
            txt.setText("");
        }
    }
    
    private void setText(TextView txt, SimpleDateFormat sdf, Date value){
        if (value != null) {
            txt.setText(sdf.format(value));
        } else {
            txt.setText("");
        }
    }

    @Override
    protected void setViewListeners() throws Exception {
        // Null arguments make showSystemData and showErrorStack toggle the current state instead
        // of forcing it.
        getBtnSystemData().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSystemData(null);
            }
        });
        getBtnErrorStack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showErrorStack(null);
            }
        });
        getBtnClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
        getBtnNext().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	actionNext();
            }
        });
        getBtnPrev().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionPrev();
            }
        });
    }
    
    private void actionPrev(){
        try {
            // Repaints from the newly loaded item, then collapses its stack; at the first item
            // prev returns false and nothing changes.
            if(prev()){
            	setViewValues();
            	this.showErrorStack(false);
            }
        } catch (Exception e) {
            onException(e);
        }
    }
    
    private void actionNext(){
        try {
            // Same as actionPrev; at the last item next returns false and the screen stays as it
            // is.
            if(next()){
            	setViewValues();
            	this.showErrorStack(false);
            }
        } catch (Exception e) {
            onException(e);
        }
    }
    
    private void setEnabledNavigationButtons(){
    	// Navigation shows for a list whose size is not 1 and hides for a single item or no list.
    	// Example: 3 items at index 0 disable Prev, enable Next and show "1/3".
    	if (this.listParams != null && this.listParams.size() != 1){
    		getBtnPrev().setVisibility(View.VISIBLE);
   		 	getBtnNext().setVisibility(View.VISIBLE);
   		 getTxtNav().setVisibility(View.VISIBLE);
	   	    if (index > 0){
	   	  		getBtnPrev().setEnabled(true);
	   	    }else{
	   	    	getBtnPrev().setEnabled(false);
	   	    }
	   	    if(index < listParams.size() - 1){
	   		  getBtnNext().setEnabled(true);
	   	    }else{
	   	    	getBtnNext().setEnabled(false);
	   	    }
	   	 getTxtNav().setText((index + 1) + "/"+listParams.size());
    	}else{
    		 getBtnPrev().setVisibility(View.GONE);
    		 getBtnNext().setVisibility(View.GONE);
    		 getTxtNav().setVisibility(View.GONE);
    	}
    }

    protected void showErrorStack(Boolean toShow) {
        try {
            boolean show;
            // Default is to toggle: a hidden stack is shown and a shown one hidden; a non-null
            // argument overrides that.
            if (getTxtErrorStack().getVisibility() == View.GONE) {
                show = true;
            } else {
                show = false;
            }
            
            if (toShow != null) {
                show = toShow.booleanValue();
            }
    
            int drawable;
            if (show) {
                getTxtErrorStack().setVisibility(View.VISIBLE);
                drawable = R.drawable.expander_ic_maximized;
            } else {
                getTxtErrorStack().setVisibility(View.GONE);
                drawable = R.drawable.expander_ic_minimized;
            }
            // The right-side expander icon follows the new state: maximized when shown, minimized
            // when hidden.
            getBtnErrorStack().setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
        } catch (Exception e) {
            onException(e, null, false);
        }
    }

    protected void showSystemData(Boolean toShow) {
        try {
            boolean show;
            // Same toggle rule as showErrorStack, applied to the system-data section and its
            // button icon.
            if (getTxtSystemData().getVisibility() == View.GONE) {
                show = true;
            } else {
                show = false;
            }
            
            if (toShow != null) {
                show = toShow.booleanValue();
            }
    
            int drawable;
            if (show) {
                getTxtSystemData().setVisibility(View.VISIBLE);
                drawable = R.drawable.expander_ic_maximized;
            } else {
                getTxtSystemData().setVisibility(View.GONE);
                drawable = R.drawable.expander_ic_minimized;
            }
            getBtnSystemData().setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
        } catch (Exception e) {
            onException(e, null, false);
        }
    }

    protected void closeDialog() {
        try {
            // run() is called directly on this thread, so both branches end the activity at once;
            // in this branch a failure to finish is only logged.
            if (saveFileOnClose) {
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ErrorDetailActivity.this.finish();
                        } catch (Exception e) {
                            Log.e(ErrorDetailActivity.class.getName(), "Failed to close ErrorDetailsActivity", e);
                        }
                    }
                }.run();
            } else {
                finish();
            }
        } catch (Exception e) {
            onException(e, null, false);
        }
    }

    @Override
    protected void verifyInitializationException() {
        // Anula metodo pai
    }
    
    @Override
    protected void loadUIData() throws Exception {
    		// Fills listParams from the failed communication logs; setViewValues only picks item 0
    		// if the list is non-empty when it runs.
    		loadQueueErrors();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same close path as the Close button.
        closeDialog();
    }

    protected EditText getTxtSystemData() {
        // Each view is looked up once on first use and cached in its field, here and in the
        // getters below.
        if (txtSystemData == null) {
            txtSystemData = (EditText) findViewById(R.id.ded_txtDescription);
        }
        return txtSystemData;
    }
    protected EditText getTxtErrorStack() {
        if (txtErrorStack == null) {
            txtErrorStack = (EditText) findViewById(R.id.ded_txtErrorStack);
        }
        return txtErrorStack;
    }

    protected Button getBtnErrorStack() {
        if (btnErrorStack == null) {
            btnErrorStack = (Button) findViewById(R.id.ded_btnErrorStack);
        }
        return btnErrorStack;
    }

    protected Button getBtnSystemData() {
        if (btnSystemData == null) {
            btnSystemData = (Button) findViewById(R.id.ded_btnSystemData);
        }
        return btnSystemData;
    }

    protected Button getBtnClose() {
        if (btnClose == null) {
            btnClose = (Button) findViewById(R.id.ded_btnClose);
        }
        return btnClose;
    }
   
    protected Button getBtnNext() {
        if (btnNext == null) {
            btnNext = (Button) findViewById(R.id.ded_btnProximo);
        }
        return btnNext;
    }
    
    protected Button getBtnPrev() {
        if (btnPrev == null) {
            btnPrev = (Button) findViewById(R.id.ded_btnAnterior);
        }
        return btnPrev;
    }
    
    protected TextView getTxtNav() {
        if (txtNav == null) {
            txtNav = (TextView) findViewById(R.id.ded_textViewNav);
        }
        return txtNav;
    }

    /**
     * Não está sendo utilizado...
     * @return
     */
    protected Button getBtnSupport() {
        if (btnSupport == null) {
            btnSupport = (Button) findViewById(R.id.ded_btnSupport);
        }
        return btnSupport;
    }
    protected Button getBtnSaveToFile() {
        if (btnSaveToFile == null) {
            btnSaveToFile = (Button) findViewById(R.id.ded_btnSaveToFile);
        }
        return btnSaveToFile;
    }
}
