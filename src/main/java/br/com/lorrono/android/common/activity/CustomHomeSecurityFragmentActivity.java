package br.com.lorrono.android.common.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.controller.SecurityController;
import br.com.lorrono.android.common.crypto.Skip32Controller;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.gui.dialog.DialogButtonsListener;
import br.com.lorrono.android.common.gui.dialog.DialogUtil;
import br.com.lorrono.android.common.gui.spinner.CustomSpinner;
import br.com.lorrono.android.common.lifecycle.CustomBroadcastReceiver;
import br.com.lorrono.android.common.lifecycle.CustomFragmentActivity;
import br.com.lorrono.android.common.service.SecurityService;
import br.com.lorrono.android.common.util.LocaleManager;

/**
 * Classe customizada do android FragmentActivity.
 * 
 *  Esta classe tem objetivo micro controlar os fragmentos dentro da Activity.
 *  
 *  
 */
public abstract class CustomHomeSecurityFragmentActivity extends CustomFragmentActivity {
	
	/**
     * Constante referente a flag de solicitação de ativação de admin do dispositivo móvel.
     */
    private static final int REQUEST_ADMIN_ACTIVE_SETTINGS = 100;
    
    /**
     * Constante referente a flag de solicitação de ativação da configuração de acesso de uso do aplicativo.
     */
    private static final int REQUEST_ACCESS_USAGE_ACTIVE_SETTINGS = 101;
	
	/**
	 * Objeto responsável por exibir a melhor forma de bloqueio da tela.
	 */
	private CustomStatusBarLock statusBarLockedView;
	
	 /**
     *  Broadcast que recebe o comando de bloqueio do aplicativo.
     */
    private LockReceiver lockReceiver;


	
    /**
     * Método chamado pelo sistema quando a Activity é chamada pela primeira vez.
     * 
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Base setup runs first so the window exists before an overlay may be added over the
    	// status bar.
    	super.onCreate(savedInstanceState);
    	
    	if (isEnabledHomeSecurity()) {
    		// Se não estiver desbloqueado, bloquear a barra de status
    		boolean isUnlocked = SecurityController.getInstance(this).isUnlocked(); 
    		// The overlay is added only while locked; an unlocked start leaves the status bar
    		// free.
    		if (!isUnlocked) {
    			lockStatusBar();
    		} 
    		
    		IntentFilter filter = new IntentFilter(LockReceiver.COMMAND_LOCK);
    		lockReceiver = new LockReceiver();
    		// Registered only when home security is enabled; onDestroy unregisters under the same
    		// check, so both must stay in step.
    		this.registerReceiver(lockReceiver, filter);
    	}
	}
	
	/**
     * Método responsável por iniciar screens de configuração do android.
     */
    public void validateConfigs() {
        // Admin activation is asked first; usage access is checked only once admin is already
        // active, so at most one settings screen opens per call.
        if (isEnabledHomeSecurity() && validateConfigAdminActive()) {
        	validateConfigUsageAccessActive();
        }
    }

    /**
     * Método responsável por verificar se está ativo o administrador do aparelho de celular.
     */
    public boolean validateConfigAdminActive() {
    	boolean retorno = false;
    	boolean isAdminActive = SecurityController.getInstance(this).isAdminActive();
    	
        if (!isAdminActive) {
        	Intent intentAdmin = SecurityController.getInstance(this).getIntentAdminActive();
            // The result comes back in onActivityResult with this request code.
            startActivityForResult(intentAdmin, REQUEST_ADMIN_ACTIVE_SETTINGS);
        } else {
        	retorno = true;
        }
        return retorno;
    }

    /**
     * Método responsável por verificar se está ativo o acesso de uso do aplicativos do aparelho de celular.
     */
    public boolean validateConfigUsageAccessActive() {
    	boolean retorno = false;
    	boolean isUsageAccessActive = SecurityController.getInstance(this).isUsageAccessActive();
        if (!isUsageAccessActive) {
        	Intent intentAccess = SecurityController.getInstance(this).getIntentSecurityAccesUsage();
            startActivityForResult(intentAccess, REQUEST_ACCESS_USAGE_ACTIVE_SETTINGS);
        } else {
        	retorno = true;
        }
        return retorno;
    }
    

	/**
     * Método chamado quando uma atividade é retornada.
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == REQUEST_ADMIN_ACTIVE_SETTINGS) {
        	// On RESULT_CANCELED the check is repeated, which reopens the settings screen until
        	// the user grants it.
        	if (resultCode == RESULT_CANCELED) {
        		validateConfigs();
        	}
        }
		else if (requestCode == REQUEST_ACCESS_USAGE_ACTIVE_SETTINGS) {
            if (resultCode == RESULT_CANCELED) {
            	validateConfigs();
            }
        }
	}


	/**
     * Método chamado pelo sistema quando a Activity é finalizada.
     */ 
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unlockStatusBar();

        // The check has to match onCreate, otherwise unregisterReceiver is called for a receiver
        // that was never registered.
        if (isEnabledHomeSecurity()) {
        	if (SecurityService.getInstance() != null) {
        		SecurityService.getInstance().notifyService();
        	}
        	
        	this.unregisterReceiver(lockReceiver);
        }
        
    }
    
    /**
     * @see android.app.Activity#onWindowFocusChanged(boolean)
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	
    	if (isEnabledHomeSecurity()) {
    		// Losing focus tells the service to act; gaining focus repeats the settings checks,
    		// which covers returning from the settings screens.
    		if (!hasFocus) {
	    		// Só ativa quando entra em outro aplicativo.
	    		if (SecurityService.getInstance() != null) {
	    			SecurityService.getInstance().notifyService();
	    		}
	    	} else {
	    		// Se ganhou foco validar chamada do android settings
	    		validateConfigs();
	    	}
    	}
    }
    
    /**
     * Método responsável por abrir o teclado para liberar o acesso à streamline.
     * 
     * @throws Exception 
     */
    public void actionUnlock() throws Exception {
    	// Unlocking makes no sense without home security, so the caller gets an AppException
    	// instead of a dialog.
    	if (!isEnabledHomeSecurity()) {
    		throw new AppException("Segurança está desabilitado na Activity, verifique a propriedade enabled_home_security no arquivo default-app-config.");
    	}
    	
    	try {
			final AlertDialog alertDialog = DialogUtil.createSimpleDialog(this, null, getResources().getString(R.string.label_dialog_desbloqueio_titulo), R.layout.dialog_desbloqueio);
			alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getText(R.string.label_button_cancelar), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.label_button_confirmar), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						TextView txtChave = (TextView) alertDialog.findViewById(R.id.dialog_desbloqueio_txtChave);
						CustomSpinner spinnerTempo = (CustomSpinner) alertDialog.findViewById(R.id.dialog_desbloqueio_spinnerTempo);
						EditText txtSenha = (EditText) alertDialog.findViewById(R.id.dialog_desbloqueio_txtSenha);
						
						// Obter o valor do spinner e transformar em minutos.
						int selectedTempo = spinnerTempo.getSelectedItemPosition();
						int tempoDesbloqueio = 0;
						// Position -1 means nothing is selected, which leaves the time at 0
						// minutes.
						if (selectedTempo > -1) {
							switch (selectedTempo) {
								case 0:
									tempoDesbloqueio = 2;
									break;
								case 1:
									tempoDesbloqueio = 10;
									break;
								case 2:
									tempoDesbloqueio = 20;
									break;
								case 3:
									tempoDesbloqueio = 30;
									break;
								default:
									// Positions past 3 count whole hours: position 4 gives 60
									// minutes and position 5 gives 120.
									tempoDesbloqueio = (selectedTempo-3)*60;
							}
						}
						
						String chaveValue = txtChave.getText().toString();
						String senhaValue = txtSenha.getText().toString();
						String spinnerValue = null; 
						if (spinnerTempo.getSelectedItem() != null) {
							spinnerValue = spinnerTempo.getSelectedItem().toString();
						}
						
						// All three fields must be filled before validation; otherwise only the
						// error toast is shown.
						if (!chaveValue.isEmpty() && !senhaValue.isEmpty() && spinnerValue != null && !spinnerValue.isEmpty()) {
							boolean senhaOk = Skip32Controller.getInstance().validarSenha(chaveValue, senhaValue, tempoDesbloqueio);
							if (senhaOk) {
								// The time is in minutes and converted to milliseconds: 10 minutes
								// gives 10*60*1000 = 600000.
								SecurityController.getInstance(CustomHomeSecurityFragmentActivity.this).unlock(tempoDesbloqueio*60*1000);
								// The overlay is removed only after validation passes and the
								// unlock is stored.
								unlockStatusBar();
								if (SecurityService.getInstance() != null) {
									SecurityService.getInstance().notifyService();
								}
								Toast.makeText(CustomHomeSecurityFragmentActivity.this, getString(R.string.COMMON_W0007,spinnerValue), Toast.LENGTH_LONG).show();
								actionUnlocked();
							} else {
								Toast.makeText(CustomHomeSecurityFragmentActivity.this, getString(R.string.COMMON_E0014), Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(CustomHomeSecurityFragmentActivity.this, getString(R.string.COMMON_E0015, spinnerValue), Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						onException(e);
					}
				}
			});
			// The dialog must be shown before getWindow and findViewById, because its content view
			// exists only after show().
			alertDialog.show();
			
			// Ajustar tamanho do Dialog
			Window window = alertDialog.getWindow();
			// Fixed width of 680 pixels with height fitted to the content.
			window.setLayout(680, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			TextView txtChave = (TextView) alertDialog.findViewById(R.id.dialog_desbloqueio_txtChave);
			// The key shown is upper-cased, and the password filter below also forces caps, so
			// both are compared in capitals.
			String chave = Skip32Controller.getInstance().gerarChave().toUpperCase();
			txtChave.setText(chave);
			
			// Restringir o texto de letras maiusculas e restringir a inserção em 8 digitos.
			EditText txtSenha = (EditText) alertDialog.findViewById(R.id.dialog_desbloqueio_txtSenha);
			InputFilter[] FilterArray = new InputFilter[2];
			FilterArray[0] = new InputFilter.AllCaps();
			// Typing stops at 8 characters.
			FilterArray[1] = new InputFilter.LengthFilter(8);

			txtSenha.setFilters(FilterArray);
			
			// Popular o spinner
			CustomSpinner spinnerTempo = (CustomSpinner) alertDialog.findViewById(R.id.dialog_desbloqueio_spinnerTempo);
			// The order of this array must match the positions mapped to minutes in the confirm
			// handler.
			String[] spinnerArray = this.getResources().getStringArray(R.array.label_spinner_tempo_desbloqueio);
			spinnerTempo.setItems(spinnerArray);
		} catch (Exception ex) {
			onException(ex);
		}
    }
    
   /**
    * Método responsável por bloquear o acesso dos usuários à streamline.
    * 
    */
    private void actionLock() {
    	try {
    		SecurityController.getInstance(this).lock();
    		if (SecurityService.getInstance() != null) {
    			SecurityService.getInstance().notifyService();
    		}
    		actionLocked();
    	} catch (Exception e) {
    		onException(e);
    	}
    }
    
    /**
     * Método responsável por ativar a ação de bloquear ou desbloquear de acordo com a tela. 
     * 
     * @throws Exception 
     */
    public void actionConfirmLockOrUnlock() throws Exception {
    	if (!isEnabledHomeSecurity()) {
    		throw new AppException("Segurança está desabilitado na Activity, verifique a propriedade enabled_home_security no arquivo default-app-config.");
    	}
    	
    	try {
			// When unlocked, the user confirms an early lock and is shown the remaining time;
			// otherwise the unlock dialog opens.
			if (SecurityController.getInstance(this).isUnlocked()) {
				long timeToExp = SecurityController.getInstance(this).getTimeToExpiration();
				String descTime = LocaleManager.formatTimeValue(timeToExp);
				// Pedir confirmação
				DialogUtil.showConfirm(this, getString(R.string.COMMON_Q0005, descTime), new DialogButtonsListener() {
					
					@Override
					public void onPositive() {
						actionLock();		
					}
				});
			} else {
				actionUnlock();
			}
		} catch (Exception ex) {
			onException(ex);
		}
    }
    
    /**
     * Método que ocorre quando há o bloqueio de acesso da streamline.
     */
    public void actionLocked() {
    	if (isEnabledHomeSecurity()) {
    		lockStatusBar();
    	}
    }
    
    
    /**
     * Método que ocorre quando há o desbloqueio de acesso da streamline. 
     */
    public void actionUnlocked() {
    }

	/**
	 * Método responsável por informar se o segurança está habilitado.
	 * 
	 * @return
	 */
	public boolean isEnabledHomeSecurity() {
		return SecurityController.getInstance(this).isEnabledHomeSecurity();
	}

    /**
     * Método utilizado para trancar a barra de status para acesso da streamline. 
     */
    public void lockStatusBar() {
    	// The guard keeps a second overlay from being added; the field being non-null is the only
    	// lock state kept here.
    	if (!isStatusBarLocked()) {
	    	WindowManager manager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	 
	    	WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
	    	// A system-level window type is needed to draw above the status bar; it needs the
	    	// overlay permission at runtime.
	    	localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
	    	localLayoutParams.gravity = Gravity.TOP;
	    	localLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
	    	                          // this is to enable the notification to recieve touch events
	    	                          WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
	    	                          // Draws over status bar
	    	                          WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
	    	 
	    	localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; // TODO: Dá para saber qual é o spacing do statusbar?
	    	// The height is 50 scaled pixels: at a scaled density of 3.0 this is 150 pixels.
	    	localLayoutParams.height = (int) (50 * getResources().getDisplayMetrics().scaledDensity);
	    	localLayoutParams.format = PixelFormat.TRANSPARENT;
	    	statusBarLockedView = new CustomStatusBarLock(this);
	    	 
	    	manager.addView(statusBarLockedView, localLayoutParams);
    	}
    }
    
    /**
     * Método utilizado para destrancar a barra de status para acesso dos usuários ao habilitar o aparelho. 
     */
    public void unlockStatusBar() {
    	if (isStatusBarLocked()) {
	    	WindowManager manager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	    	// Removed at once, and the field is cleared so isStatusBarLocked reports false
	    	// straight after.
	    	manager.removeViewImmediate(statusBarLockedView);
	    	statusBarLockedView = null;
    	}
    }
    
    /**
     * Método responsável por informar se a barra de status está bloqueada.
     * 
     * @return {@link Boolean}
     */
    public boolean isStatusBarLocked() {
    	return statusBarLockedView != null;
    }
    
    private class LockReceiver extends CustomBroadcastReceiver {

		public final static String COMMAND_LOCK = "br.com.lorrono.android.ais.common.lockapp";
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// The filter registered in onCreate admits only this action; the check still guards
			// against other actions being delivered.
			if (intent.getAction().equals(LockReceiver.COMMAND_LOCK)) {
				// Bloquear a tela ao receber o comando de bloqueio.
				actionLocked();
			}
		}
    }
    
	public static class CustomStatusBarLock extends ViewGroup {

		public CustomStatusBarLock(Context context) {
			super(context);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			// A touch first unlocks if the unlock is still valid; the cast assumes the view was
			// built with this activity as its context.
			if (SecurityController.getInstance(getContext()).isUnlocked()) {
				((CustomHomeSecurityFragmentActivity)getContext()).unlockStatusBar();
			}
			// Every touch is consumed, so nothing beneath the overlay receives it.
			return true;
		}
	}
}
