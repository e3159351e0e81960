/*
 * Shows a map of teams around the user's GPS position, and lets the user search by place or by
 * team number, select team markers, view one team's activities, ask for driving directions and
 * reserve or follow a team. EquipeDataHandler holds the shared state that nearly every method
 * reads or writes: search coordinates, mode, selected marker, markers by id and the reference
 * team. Startup runs in a fixed chain: onCreate builds the handler and requests the map, then
 * onMapReady calls setupMap, then checkSincronizar, which syncs only if the OPERACAO module never
 * synced, then pesquisarEquipes and checkExibirAjuda. Server work runs in AsyncTasks, and a
 * counted progress dialog stays up while any of them is pending.
 */
package br.com.lorrono.android.aesapp.activity.equipe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.activity.equipe.configuracao.AjudaActivity;
import br.com.lorrono.android.aesapp.activity.equipe.configuracao.ConfiguracoesEquipeActivity;
import br.com.lorrono.android.aesapp.activity.equipe.fieldscontroller.LocalizacaoEquipeViewControllersManager;
import br.com.lorrono.android.aesapp.activity.equipe.fieldscontroller.OpcaoBuscaLocalizacao;
import br.com.lorrono.android.aesapp.activity.helpers.ActivityHelper;
import br.com.lorrono.android.aesapp.controller.ControleAcessoController;
import br.com.lorrono.android.aesapp.controller.DetectorMovimentoController;
import br.com.lorrono.android.aesapp.controller.EquipeController;
import br.com.lorrono.android.aesapp.controller.ExportarDadosEquipeController;
import br.com.lorrono.android.aesapp.controller.ImportarDadosEquipeController;
import br.com.lorrono.android.aesapp.controller.ParametrosSistemaController;
import br.com.lorrono.android.aesapp.controller.SetupController;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.gui.dialog.DialogButtonsListener;
import br.com.lorrono.android.common.util.DateTimeUtil;
import br.com.lorrono.android.common.util.LogManager;
import br.com.lorrono.android.common.util.NumberUtil;
import br.com.lorrono.android.common.util.StringUtil;
import br.com.lorrono.comercial.client.saos.entity.inapp.Atividade;
import br.com.lorrono.comercial.client.saos.entity.inapp.Equipe;
import br.com.lorrono.comercial.client.saos.entity.inapp.Modulo;
import br.com.lorrono.comercial.client.saos.enumeration.EnumModulo;
import br.com.lorrono.comercial.client.saos.enumeration.EnumParametroSistema;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The activity is also the Places client's connection-failure listener and connection callback,
 * because onCreate registers itself for both when building the GoogleApiClient.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    /**
     * These four constants form the southwest corner (S, W) and northeast corner (N, E) of the
     * LatLngBounds that onLocalizar passes to autocomplete predictions.
     */
    private static final Double BRAZIL_BOUNDS_N = 05.162;

    private static final Double BRAZIL_BOUNDS_E = -34.473;

    private static final Double BRAZIL_BOUNDS_S = -33.4432;

    private static final Double BRAZIL_BOUNDS_W = -74.5932;

    /**
     * Created in loadParams, which onCreate runs before requesting the map, so the handler already
     * exists when onMapReady and every listener use it.
     */
    private EquipeDataHandler dataHandler;

    private static final Float DEFAULT_ZOOM = 15.9057f;

    /**
     * INCREASED_ZOOM is 17.9057, two levels closer than the default. moveCamera(false) uses it,
     * for example when a team-number search succeeds.
     */
    private static final Float INCREASED_ZOOM = DEFAULT_ZOOM + 2;

    /**
     * The two request codes let onActivityResult tell a return from the help screen apart from a
     * return from the settings screen.
     */
    private static final int REQUEST_AJUDA = 4200;

    private static final int REQUEST_CONFIGURACAO = 4201;

    private ProgressDialog progressDialog;

    /**
     * Nesting counter for the modal progress dialog. The dialog shows only when the count goes
     * from 0 to 1 and hides only when it returns to 0, so each showDialog needs exactly one
     * matching hideDialog. For example, a sync plus a place lookup go 0 to 1 (show), 1 to 2, 2 to
     * 1 (still shown), 1 to 0 (hidden).
     */
    private AtomicInteger progressCount;

    private ActivityHelper activityHelper;

    private static String PARAM_ID_EMPRESA = "PARAM_ID_EMPRESA";

    private String idEmpresa;

    /**
     * One-shot flag. moveCameraPosicaoAtual sets it, and the camera listener consumes it on the
     * next camera change to mark the map as following the current position. Any later camera
     * change, such as a user pan, clears the following state.
     */
    private boolean focusCurrentPosition = true;

    /**
     * Builds the explicit intent that carries the company id. loadParams reads the same extra back
     * and expects it to be there.
     */
    public static Intent getIntent(String idEmpresa, Context context) {
        Intent intent = new Intent(context, MapsActivity.class);
        intent.putExtra(PARAM_ID_EMPRESA, idEmpresa);
        return intent;
    }

    /**
     * The content view must be set before any findViewById call. The field listeners and the
     * progress dialog are wired only when validateMapFeatures reports the map features as
     * installed. The Runnable passed to it finishes the activity.
     */
    private void setupView() {
        setContentView(R.layout.activity_maps);
        final SetupController setupController = new SetupController(this);
        final boolean installed = setupController.validateMapFeatures(new Runnable() {

            public void run() {
                finish();
            }
        });
        if (installed) {
            setupEditLocalizacao();
            initProgressDialog();
        }
    }

    /**
     * Drops the number search and returns to the GPS-based view before telling the user that no
     * matching team was found.
     */
    private void handleSearchByTeamNumberWithNoResult() {
        desfazerPesquisaPorOpcaoBusca();
        getConfirmDialogBuilder(R.string.INAPP_E019).setPositiveButton(R.string.label_ok, null).show();
    }

    /**
     * Null, blank or non-numeric text is ignored. A valid number is stored in the handler so the
     * next sync sends it to the importer. After a successful sync, automatic positioning is turned
     * off and teams are queried again; afterSearchHandler then finds the numbered team.
     */
    private void doSearchByTeamNumber(Editable teamNumberText) {
        String texto = null;
        if (teamNumberText != null) {
            texto = teamNumberText.toString();
        }
        if (!StringUtil.isNull(texto) && NumberUtil.isNumber(texto)) {
            dataHandler.setNumeroEquipe(Integer.valueOf(texto));
            sincronizar(new Runnable() {

                @Override
                public void run() {
                    dataHandler.setPosicaoAutomatica(false);
                    pesquisarEquipes(null, true);
                }
            });
        }
    }

    private void setupEditLocalizacao() {
        final EditText editText = getEditLocalizacao();
        // Gaining focus always resets the option to Local and the panels to default before showing
        // the option bar. Losing focus hides the keyboard and the option bar.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        setSelectedOpcaoBuscaLocalizacao(OpcaoBuscaLocalizacao.Local);
                        LocalizacaoEquipeViewControllersManager.loadDefault();
                        showSearchOptions();
                    } else {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        v.clearFocus();
                        hideSearchOptions();
                    }
                } catch (Exception e) {
                    activityHelper.onException(e);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // An emptied field removes all suggestions and advances keyGenerator, the same
                // counter clearEditLocalizacoes advances. It then shows or hides the option bar
                // depending on whether the field still has focus.
                if (TextUtils.isEmpty(s)) {
                    getViewLocalizacoes().removeAllViews();
                    keyGenerator.incrementAndGet();
                    hideProgress();
                    if (getEditLocalizacao().hasFocus()) {
                        showSearchOptions();
                    } else {
                        hideSearchOptions();
                    }
                } else {
                    // In Local mode every change starts a new autocomplete task with the whole
                    // current text and shows the inline spinner. In Equipe mode nothing runs until
                    // the send action. The option bar is hidden in either case.
                    switch (selectedOpcaoBuscaLocalizacao) {
                        case Local:
                            taskAutocompleteLocalizacao = new TaskAutocompleteLocalizacao(MapsActivity.this, s.toString());
                            taskAutocompleteLocalizacao.start();
                            showProgress();
                            break;
                    }
                    hideSearchOptions();
                }
            }

            public void afterTextChanged(Editable s) {}
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            // Acts only on IME_ACTION_SEND with non-blank text. Local forces the most recent
            // autocomplete task to run now, while Equipe runs the team-number search. The method
            // returns true in every case, so the editor action is always consumed.
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = true;
                if (!StringUtil.isNull(getEditLocalizacao().getText().toString()) && actionId == EditorInfo.IME_ACTION_SEND) {
                    switch (selectedOpcaoBuscaLocalizacao) {
                        case Local:
                            taskAutocompleteLocalizacao.forcarExecucao();
                            break;
                        case Equipe:
                            doSearchByTeamNumber(getEditLocalizacao().getText());
                            break;
                    }
                }
                return ret;
            }
        });
        // Starts with no focus, so the keyboard and option bar stay hidden until the user taps the
        // field.
        getEditLocalizacao().clearFocus();
    }

    /**
     * Chosen search mode. It starts as Local and is changed only through
     * setSelectedOpcaoBuscaLocalizacao, which also switches the field's input type.
     */
    private OpcaoBuscaLocalizacao selectedOpcaoBuscaLocalizacao = OpcaoBuscaLocalizacao.Local;

    /**
     * Rebuilds the bar from scratch with one item per enum value, flagging the item that matches
     * the current option.
     */
    private void showSearchOptions() {
        ViewGroup opcoesViewGroup = getViewOpcoesBusca();
        opcoesViewGroup.removeAllViews();
        for (OpcaoBuscaLocalizacao opcao : OpcaoBuscaLocalizacao.values()) {
            boolean z = opcao == selectedOpcaoBuscaLocalizacao;
            opcoesViewGroup.addView(new ItemOpcaoBuscaLocalizacao(this, null, z, opcao));
        }
    }

    private void hideSearchOptions() {
        ViewGroup opcoesViewGroup = getViewOpcoesBusca();
        opcoesViewGroup.removeAllViews();
    }

    protected TaskAutocompleteLocalizacao taskAutocompleteLocalizacao;

    /**
     * Counter advanced whenever the suggestion list is emptied; it is shared with code outside
     * this class through its protected access.
     */
    protected AtomicInteger keyGenerator = new AtomicInteger();

    /**
     * Order matters here. loadParams must run before setupValues, because the views manager is
     * initialised with dataHandler, and before getMapAsync, because onMapReady reads the handler.
     * The API client uses enableAutoManage, so its connection follows this activity's lifecycle.
     */
    protected void onCreate(Bundle savedInstanceState) {
        MapsActivity.super.onCreate(savedInstanceState);
        ActivityHelper.currentPlainActivity = this;
        setupView();
        activityHelper = new ActivityHelper(this);
        loadParams();
        setupValues();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_localizacao_equipe);
        mapFragment.getMapAsync(this);
        client = new GoogleApiClient.Builder(this).addApi(Places.GEO_DATA_API).enableAutoManage(this, this).addConnectionCallbacks(this).build();
    }

    /**
     * Static cache shared by every instance of the activity and created lazily by getBitmapMap. It
     * holds one bitmap per activity image type.
     */
    private static Map<EnumImagemAtividade, Bitmap> bitmaps;

    /**
     * Starts the startup chain: setupMap calls the sync check, which then leads to the team search
     * and the help check.
     */
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        setupMap(getCallbackCheckSincronismo());
    }

    private ImageView getImageViewLoc() {
        return ((ImageView) findViewById(R.id.image_localizar_equipe_loc));
    }

    /**
     * Turns off the built-in zoom and my-location buttons. The camera listener keeps the
     * "following current position" state, changing the button icon only when that state flips.
     * With automatic positioning, afterSetup goes to the location-change listener. Otherwise the
     * location listener is removed and afterSetup runs at once. Calling this again with null
     * replaces the listeners.
     */
    private void setupMap(Runnable afterSetup) {
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                if (focusCurrentPosition) {
                    if (!dataHandler.isAcompanhandoPosicaoAtual()) {
                        dataHandler.setAcompanhandoPosicaoAtual(true);
                        setDrawableBtnLocalizacao();
                    }
                    focusCurrentPosition = false;
                } else {
                    if (dataHandler.isAcompanhandoPosicaoAtual()) {
                        dataHandler.setAcompanhandoPosicaoAtual(false);
                        setDrawableBtnLocalizacao();
                    }
                }
            }
        });
        mMap.setMyLocationEnabled(true);
        if (dataHandler.isPosicaoAutomatica()) {
            mMap.setOnMyLocationChangeListener(new LocalizarEquipeLocationChangeListener(mMap, dataHandler, afterSetup));
        } else {
            mMap.setOnMyLocationChangeListener(null);
            if (afterSetup != null) {
                afterSetup.run();
            }
        }
    }

    protected void loadParams() {
        Bundle extras = getIntent().getExtras();
        // A new handler starts in default view mode with automatic GPS positioning.
        idEmpresa = extras.getString(PARAM_ID_EMPRESA);
        dataHandler = new EquipeDataHandler(idEmpresa, this);
        dataHandler.setModoVisualizacao(EnumModoVisualizacao.VISUALIZACAO_DEFAULT);
        loadPositionWithGPS();
    }

    private void loadPositionWithGPS() {
        dataHandler.setPosicaoAutomatica(true);
    }

    private void setupValues() {
        // The manager must be initialised with the handler before loadDefault. A failure here is
        // treated as fatal and closes the activity after the error dialog.
        LocalizacaoEquipeViewControllersManager.init(this, dataHandler);
        try {
            LocalizacaoEquipeViewControllersManager.loadDefault();
        } catch (Exception e) {
            onFatalException(e);
        }
    }

    public ViewGroup getRoot() {
        return ((ViewGroup) findViewById(R.id.layout_localizar_equipe_root));
    }

    private void initProgressDialog() {
        // The dialog cannot be cancelled, so it closes only when the counter returns to zero. This
        // runs only when setupView found the map features installed.
        progressDialog = new ProgressDialog(this);
        progressCount = new AtomicInteger(0);
        progressDialog.setTitle(R.string.title_progress_dialog);
        progressDialog.setMessage(getString(R.string.label_pd_carregando));
        progressDialog.setCancelable(false);
    }

    private void hideDialog() {
        // Hides the dialog only when this call brings the count back to 0.
        int val = progressCount.decrementAndGet();
        if (val == 0) {
            progressDialog.hide();
        }
    }

    private void showDialog() {
        // getAndIncrement returns the count before the increment, so only the call that raises it
        // from 0 shows the dialog.
        int val = progressCount.getAndIncrement();
        if (val == 0) {
            progressDialog.show();
        }
    }

    private void onMarkerEquipeClick(Marker marker) throws AppException {
        this.onMarkerEquipeClick(marker, true);
    }

    /**
     * Tapping the marker that is already selected does nothing. In default mode the previous
     * marker gets its normal icon back, the new marker is selected and given its selected icon
     * from the markers map, and the selected-team panel loads when mudarEstado is true. In any
     * other mode only the selected team is recorded and icons stay unchanged. The marker must have
     * been registered by addMarker.
     */
    private void onMarkerEquipeClick(Marker marker, boolean mudarEstado) throws AppException {
        if (dataHandler.getMarcadorSelecionado() == null || !marker.getId().equals(dataHandler.getMarcadorSelecionado().getId())) {
            if (dataHandler.getModoVisualizacao() == EnumModoVisualizacao.VISUALIZACAO_DEFAULT) {
                normalizarMarcadorSelecionado();
                dataHandler.selecionar(marker);
                marker.setIcon(dataHandler.getMarkersMap().get(marker.getId()).getImagemSelecionado());
                if (mudarEstado) {
                    LocalizacaoEquipeViewControllersManager.loadEquipeSelecionada();
                }
            } else {
                dataHandler.setEquipeSelecionada(dataHandler.getMarkersMap().get(marker.getId()));
            }
        }
    }

    /**
     * Empties the suggestions, restores the selected marker's icon and returns the panels to
     * default, without changing the plotted teams.
     */
    public void desfazerSelecaoMapa() {
        try {
            getViewLocalizacoes().removeAllViews();
            normalizarMarcadorSelecionado();
            LocalizacaoEquipeViewControllersManager.loadDefault();
        } catch (Exception e) {
            activityHelper.onException(e);
        }
    }

    /**
     * Clears the suggestion list, then fetches the details of the chosen prediction and plots that
     * place.
     */
    public void exibirPesquisaPorLocal(String id) {
        getViewLocalizacoes().removeAllViews();
        getViewLocalizacoes().removeAllViews();
        mostrarLocalizacao(id);
    }

    /**
     * Puts the search coordinates back to the last GPS fix, so the next sync and query centre on
     * the user again.
     */
    private void resetCoordinatesToUserPosition() {
        dataHandler.setLatitude(dataHandler.getLatitudeAtual());
        dataHandler.setLongitude(dataHandler.getLongitudeAtual());
    }

    /**
     * Undoes a place or number search. It clears the map without dropping the selection, clears
     * the stored place, place marker, team number and searched team, and turns automatic
     * positioning back on. It then resets coordinates, reinstalls the map listeners and animates
     * back to the user. The finally block keeps the progress counter balanced if any step throws.
     */
    public void desfazerPesquisaPorOpcaoBusca() {
        showDialog();
        try {
            clearMap(false);
            dataHandler.setLocalizacaoSelecionada(null);
            dataHandler.setIdMarcadorLocalizacao(null);
            dataHandler.setNumeroEquipe(null);
            dataHandler.setEquipePesquisada(null);
            dataHandler.setPosicaoAutomatica(true);
            resetCoordinatesToUserPosition();
            setupMap(null);
            LocalizacaoEquipeViewControllersManager.loadDefault();
            moveCameraPosicaoAtual();
        } catch (Exception e) {
            activityHelper.onException(e);
        } finally {
            hideDialog();
        }
    }

    /**
     * Safe when nothing is selected. The marker gets its normal image from the markers map before
     * the selection is cleared.
     */
    private void normalizarMarcadorSelecionado() {
        Marker marcadorSelecionado = dataHandler.getMarcadorSelecionado();
        if (marcadorSelecionado != null) {
            marcadorSelecionado.setIcon(dataHandler.getMarkersMap().get(marcadorSelecionado.getId()).getImagem());
        }
        dataHandler.setMarcadorSelecionado(null);
    }

    private Runnable getCallbackCheckSincronismo() {
        // First link of the startup chain: check whether a sync is needed, then continue with
        // getCallbackCheckAjuda.
        return new Runnable() {

            @Override
            public void run() {
                checkSincronizar(getCallbackCheckAjuda());
            }
        };
    }

    private Runnable getCallbackCheckAjuda() {
        // Final startup link: query and plot teams with a panel reload, then decide between
        // showing help and starting the movement detector.
        return new Runnable() {

            @Override
            public void run() {
                pesquisarEquipes(null, true);
                checkExibirAjuda();
            }
        };
    }

    /**
     * Syncs only when the OPERACAO module has never synced. In that case runnable runs after the
     * asynchronous sync succeeds. Otherwise it runs right away. The return value is true only when
     * a sync was started, not when it finished. Any exception is fatal.
     */
    private boolean checkSincronizar(Runnable runnable) {
        boolean sincronizar = false;
        try {
            Modulo modulo = new ControleAcessoController(this).getModulo(EnumModulo.OPERACAO);
            if (modulo.getUltimoSincronismo() == null) {
                sincronizar(runnable);
                sincronizar = true;
            } else if (runnable != null) {
                runnable.run();
            }
        } catch (Exception e) {
            onFatalException(e);
        }
        return sincronizar;
    }

    /**
     * Animates to the user before deciding. While the EXIBE_AJUDA parameter is true, the help
     * screen opens for a result. Otherwise the movement detector starts, so it is not started here
     * on a run that shows help.
     */
    private void checkExibirAjuda() {
        try {
            moveCameraPosicaoAtual();
            boolean exibirAjuda = new ParametrosSistemaController(this).getBoolean(EnumParametroSistema.EXIBE_AJUDA, null);
            if (exibirAjuda) {
                Intent intent = AjudaActivity.getIntent(AjudaActivity.AJUDA_PADRAO, this);
                startActivityForResult(intent, REQUEST_AJUDA);
            } else {
                DetectorMovimentoController.getInstance().startDetectorMoving(this);
            }
        } catch (Exception e) {
            onFatalException(e);
        }
    }

    /**
     * resultCode is ignored: returning from help clears the help flag however the screen was
     * closed. Exceptions are fatal.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            switch (requestCode) {
                case REQUEST_AJUDA:
                    onAjudaReturned();
                    break;
                case REQUEST_CONFIGURACAO:
                    onConfiguracaoReturned();
                    break;
            }
        } catch (Exception e) {
            onFatalException(e);
        }
    }

    private void onAjudaReturned() throws AppException {
        ParametrosSistemaController controller = new ParametrosSistemaController(this);
        controller.setBoolean(EnumParametroSistema.EXIBE_AJUDA, null, false);
    }

    private void onConfiguracaoReturned() throws AppException {
        dataHandler.limparParametros();
    }

    /**
     * Shows the error and finishes the activity when the user confirms.
     */
    private void onFatalException(Exception e) {
        activityHelper.onException(e, new DialogButtonsListener() {

            @Override
            public void onPositive() {
                finish();
            }
        });
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and the import runs in the background
     * with the company, the search coordinates and the team number, which is null outside a number
     * search. Exceptions are returned as values so onPostExecute can decide: the callback runs
     * only on success, and a failure closes the activity after the error dialog. The dialog is
     * hidden before the callback, so any dialog the callback opens is counted separately.
     */
    public void sincronizar(final Runnable callback) {
        final Activity activity = this;
        AsyncTask<Object, Void, Throwable> task = new AsyncTask<Object, Void, Throwable>() {

            @Override
            protected void onPreExecute() {
                showDialog();
            }

            @Override
            protected void onPostExecute(Throwable throwable) {
                hideDialog();
                if (throwable == null) {
                    if (callback != null) {
                        callback.run();
                    }
                } else {
                    activityHelper.onException(throwable, new DialogButtonsListener() {

                        @Override
                        public void onPositive() {
                            activity.finish();
                        }
                    });
                }
            }

            @Override
            protected Throwable doInBackground(Object... params) {
                try {
                    ImportarDadosEquipeController importarDadosEquipeController = new ImportarDadosEquipeController(activity);
                    importarDadosEquipeController.setIdEmpresa(idEmpresa);
                    importarDadosEquipeController.setLatitude(dataHandler.getLatitude());
                    importarDadosEquipeController.setLongitude(dataHandler.getLongitude());
                    importarDadosEquipeController.setNumeroEquipe(dataHandler.getNumeroEquipe());
                    importarDadosEquipeController.sincronizar();
                    return null;
                } catch (Exception e) {
                    return e;
                }
            }
        };
        task.execute();
    }

    private boolean checkLocationAvailable() {
        return dataHandler.getLatitude() != null && dataHandler.getLongitude() != null;
    }

    /**
     * Needs search coordinates first, then an enabled GPS provider, and only then syncs and runs
     * actionAfterReload.
     */
    public void reload(final Runnable actionAfterReload) {
        if (checkLocationAvailable()) {
            Runnable sincronizar = new Runnable() {

                @Override
                public void run() {
                    sincronizar(actionAfterReload);
                }
            };
            checkLocationServiceAvailable(sincronizar);
        } else {
            getConfirmDialogBuilder(R.string.INAPP_E018).setPositiveButton(R.string.label_ok, null).show();
        }
    }

    /**
     * Only the GPS provider is checked. When it is off, the dialog only opens the location
     * settings and the task is not run, so the user has to trigger the action again.
     */
    private void checkLocationServiceAvailable(Runnable task) {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            task.run();
        } else {
            // Build the alert dialog
            AlertDialog.Builder builder = (new AlertDialog.Builder(this)).setMessage(getString(R.string.INAPP_E017)).setTitle(R.string.label_alerta)
                    .setPositiveButton(getResources().getString(R.string.label_ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(myIntent);
                        }
                    }).setNegativeButton(R.string.label_cancelar, null);
            // Show the alert dialog
            builder.show();
        }
    }

    public void onVoltar() {
        finish();
    }

    public void onSettings() {
        startActivityForResult(ConfiguracoesEquipeActivity.getIntent(this, idEmpresa), REQUEST_CONFIGURACAO);
    }

    /**
     * equipePesquisada was set by validateSearchWithTeamNumber while plotEquipes ran. A match
     * moves the search coordinates to that team and zooms to INCREASED_ZOOM; no match resets the
     * search and warns the user.
     */
    private void afterSearchByTeamNumberHandler() {
        EquipeWrapper searchedTeam = dataHandler.getEquipePesquisada();
        if (searchedTeam == null) {
            handleSearchByTeamNumberWithNoResult();
        } else {
            dataHandler.setLatitude(searchedTeam.getLatitude());
            dataHandler.setLongitude(searchedTeam.getLongitude());
            moveCamera(false);
        }
    }

    private void afterSearchHandler() {
        // Runs only while a team number is stored, meaning a number search is active.
        if (isSearchByNumber()) {
            afterSearchByTeamNumberHandler();
        }
    }

    /**
     * Fetches teams with the handler's current filters, clears the map with deselection, then
     * plots. afterSearchHandler has to come after plotEquipes, because the number match is
     * computed during plotting. Errors are reported but do not close the activity.
     */
    public void pesquisarEquipes(String idEquipeAtual, boolean reloadFieldsController) {
        try {
            dataHandler.setEquipes(new EquipeController(this).fetchEquipes(dataHandler));
            clearMap(true);
            plotEquipes(idEquipeAtual);
            if (reloadFieldsController) {
                LocalizacaoEquipeViewControllersManager.validateAndReload();
            }
            afterSearchHandler();
        } catch (Exception e) {
            activityHelper.onException(e);
        }
    }

    /**
     * Sets the flag before animating, so the resulting camera change marks the map as following
     * the user. It uses the GPS coordinates rather than the search coordinates, with zero tilt and
     * the default zoom.
     */
    public void moveCameraPosicaoAtual() {
        focusCurrentPosition = true;
        CameraPosition currentPlace = new CameraPosition.Builder().target(new LatLng(dataHandler.getLatitudeAtual(), dataHandler.getLongitudeAtual())).tilt(0f)
                .zoom(DEFAULT_ZOOM).build();
        getMap().animateCamera(CameraUpdateFactory.newCameraPosition(currentPlace));
    }

    /**
     * Uses the search coordinates. true selects 15.9057 and false selects 17.9057; a null argument
     * fails on unboxing.
     */
    public void moveCamera(Boolean defaultZoom) {
        this.moveCamera(dataHandler.getLatitude(), dataHandler.getLongitude(), defaultZoom);
    }

    public void moveCamera(Double lat, Double lng, Boolean defaultZoom) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), defaultZoom ? DEFAULT_ZOOM : INCREASED_ZOOM);
        mMap.animateCamera(cameraUpdate);
    }

    /**
     * Picks the active or inactive location icon from the handler's following state.
     */
    private void setDrawableBtnLocalizacao() {
        ((ImageView) getImageViewLoc()).setImageDrawable(getDrawable(dataHandler.isAcompanhandoPosicaoAtual() ? R.drawable.ic_mapa_myloc_active : R.drawable.ic_mapa_myloc_off));
    }

    /**
     * Returns the first team whose number matches and that has both coordinates, and stores it as
     * the searched team. For example, searching 12 over [{number 12, no latitude}, {number 12,
     * with coordinates}] picks the second entry. A null or empty list, a null number or no match
     * clears the searched team and returns false.
     */
    private Boolean validateSearchWithTeamNumber() {
        List<Map<String, String>> teams = dataHandler.getEquipes();
        Integer teamNumber = dataHandler.getNumeroEquipe();
        if (teams != null && teams.size() >= 1 && teamNumber != null) {
            for (Map<String, String> team : teams) {
                EquipeWrapper teamWrapper = new EquipeWrapper(team, this);
                if (teamWrapper.getNumeroEquipe() != null && teamWrapper.getNumeroEquipe().equals(teamNumber) && teamWrapper.getLatitude() != null && teamWrapper.getLongitude() != null) {
                    dataHandler.setEquipePesquisada(teamWrapper);
                    return true;
                }
            }
        }
        dataHandler.setEquipePesquisada(null);
        return false;
    }

    private Boolean isSearchByNumber() {
        return dataHandler.getNumeroEquipe() != null;
    }

    private Boolean validateReturnedTeams() {
        // Outside a number search every list is accepted. In a number search, false means no team
        // markers are plotted at all.
        return this.isSearchByNumber() ? validateSearchWithTeamNumber() : true;
    }

    /**
     * Installs the team click handler: the place marker only shows its info window, and other
     * markers go through selection. Returning true stops the map's default centring and info
     * window. The place marker is redrawn without moving the camera only in default mode after a
     * manual place search. Team markers are added unless a number search found no match.
     */
    public void plotEquipes(final String idEquipeAtual) throws AppException {
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            public boolean onMarkerClick(Marker marker) {
                try {
                    if (marker.getId().equals(dataHandler.getIdMarcadorLocalizacao())) {
                        marker.showInfoWindow();
                    } else {
                        onMarkerEquipeClick(marker);
                    }
                } catch (Exception e) {
                    activityHelper.onException(e);
                }
                return true;
            }
        });
        if (dataHandler.getModoVisualizacao() == EnumModoVisualizacao.VISUALIZACAO_DEFAULT && !dataHandler.isPosicaoAutomatica() && !StringUtil.isNull(dataHandler.getLocalizacaoSelecionada())) {
            this.plotLocal(false);
        }
        List<Map<String, String>> equipes = dataHandler.getEquipes();
        if (equipes != null) {
            if (validateReturnedTeams()) {
                for (Map<String, String> equipe : equipes) {
                    addMarker(equipe, idEquipeAtual);
                }
            }
        }
    }

    /**
     * The view mode builds the marker options. The wrapper is registered under the marker's id so
     * clicks can find it. The last team plotted that is followed or reserved becomes the reference
     * team, overriding earlier ones. A null idEquipeAtual never matches, so nothing gets selected.
     */
    private void addMarker(Map<String, String> equipe, String idEquipeAtual) throws AppException {
        EquipeWrapper wrapper = new EquipeWrapper(equipe, this);
        boolean equipeAtual = wrapper.getID().equals(idEquipeAtual);
        MarkerOptions markerOptions = dataHandler.getModoVisualizacao().genMarker(wrapper, equipeAtual);
        Marker marker = mMap.addMarker(markerOptions);
        wrapper.setMarker(marker);
        dataHandler.getMarkersMap().put(marker.getId(), wrapper);
        if (wrapper.emAcompanhamento() || wrapper.reservada()) {
            dataHandler.setEquipeReferencia(wrapper);
        }
        if (equipeAtual) {
            onMarkerEquipeClick(marker);
        }
    }

    /**
     * clear removes every marker, including the place marker, so its id and the reference team
     * must be forgotten too. The selection is dropped only when desfazerSelecao is true.
     */
    private void clearMap(boolean desfazerSelecao) {
        mMap.clear();
        dataHandler.setIdMarcadorLocalizacao(null);
        dataHandler.setEquipeReferencia(null);
        if (desfazerSelecao) {
            dataHandler.desfazerSelecao();
        }
    }

    public EditText getEditLocalizacao() {
        return ((EditText) findViewById(R.id.edit_localizacao_equipe));
    }

    public void carregarDetalheCompleto() {
        try {
            LocalizacaoEquipeViewControllersManager.loadDetalheEquipeCompleto();
        } catch (Exception e) {
            activityHelper.onException(e);
        }
    }

    public void carregarResumoDetalhe() {
        try {
            LocalizacaoEquipeViewControllersManager.loadResumoDetalheEquipe();
        } catch (Exception e) {
            activityHelper.onException(e);
        }
    }

    public GoogleMap getMap() {
        return mMap;
    }

    private GoogleMap mMap;

    /**
     * Outdated means the minutes are strictly greater than the MINUTOS_SEM_ATUALIZACAO parameter.
     * With "30", 31 minutes is outdated and 30 is not. A missing or non-numeric parameter always
     * gives false.
     */
    private Boolean equipeEstaDesatualizada(Integer minutosUltimaAtualizacao) throws Exception {
        Boolean b;
        b = false;
        String minutosSemAtualizacaoParamStr = dataHandler.lerParametro(EnumParametroSistema.MINUTOS_SEM_ATUALIZACAO);
        if (!StringUtil.isNull(minutosSemAtualizacaoParamStr) && NumberUtil.isNumber(minutosSemAtualizacaoParamStr)) {
            Integer minutosSemAtualizacaoParam = Integer.valueOf(minutosSemAtualizacaoParamStr);
            b = minutosUltimaAtualizacao > minutosSemAtualizacaoParam;
        }
        return b;
    }

    /**
     * Minutes between now and the selected team's last update, computed by DateTimeUtil and
     * narrowed to int. It needs a selected team.
     */
    private Integer getMinutosUltimaAtualizacao() throws Exception {
        Long minutosUltimaAtualizacao = DateTimeUtil.getDifference(new Date(), dataHandler.getEquipeWrapper().getUltimaAtualizacao(), TimeUnit.MINUTES);
        return minutosUltimaAtualizacao.intValue();
    }

    /**
     * When the team is outdated, its message key replaces the default one in whichever dialog is
     * shown, and the minutes are always passed as the format argument. With no activity id, a
     * travelling team routes to its current activity if that activity has coordinates and shows
     * E011 otherwise. A team that is not travelling needs its own coordinates or E015 is shown.
     * With an activity id, the dialog offers the route to that activity.
     */
    public void onClickDirections(String atividadeId) {
        Integer customMessageKey = null;
        try {
            Integer minutosUltimaAtualizacao = getMinutosUltimaAtualizacao();
            if (equipeEstaDesatualizada(minutosUltimaAtualizacao)) {
                customMessageKey = R.string.label_localizar_equipe_trajeto_equipe_desatualizada;
            }
            if (atividadeId == null) {
                if (dataHandler.getEquipeWrapper().emDeslocamento()) {
                    Atividade atividade = new EquipeController(this).getAtividadeAtualEquipe(dataHandler.getEquipeWrapper().getID());
                    if (atividade == null || atividade.getLatitude() == null || atividade.getLongitude() == null) {
                        showDialogDeslocamentoSemAtividadeAtual();
                    } else {
                        showDialogTracarRotaAtividade(atividade, customMessageKey, minutosUltimaAtualizacao);
                    }
                } else if (dataHandler.getEquipeWrapper().getLatitude() == null || dataHandler.getEquipeWrapper().getLongitude() == null) {
                    getConfirmDialogBuilder(R.string.INAPP_E015).setPositiveButton(R.string.label_ok, null).show();
                } else {
                    showDialogTracarRotaEquipe(dataHandler.getEquipeWrapper().getEquipe(), customMessageKey, minutosUltimaAtualizacao);
                }
            } else {
                showDialogTracarRotaProximaAtividade(new EquipeController(this).getAtividadeById(atividadeId), customMessageKey, minutosUltimaAtualizacao);
            }
        } catch (Exception e) {
            activityHelper.onException(e);
        }
    }

    private DialogInterface.OnClickListener getListenerTracarRotaAtivividade(final Atividade atividade) {
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                tracarRota(atividade.getLatitude(), atividade.getLongitude());
            }
        };
    }

    private DialogInterface.OnClickListener getListenerTracarRotaEquipe(final Equipe equipe) {
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                tracarRota(equipe.getLatitude(), equipe.getLongitude());
            }
        };
    }

    /**
     * The activity is checked here because the dialog opens even when it is null or has no
     * coordinates. Confirming then does nothing.
     */
    private DialogInterface.OnClickListener getListenerTracarRotaProximaAtividade(final Atividade atividade) {
        return new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if (atividade != null && atividade.getLongitude() != null && atividade.getLatitude() != null) {
                    tracarRota(atividade.getLatitude(), atividade.getLongitude());
                }
            }
        };
    }

    private void showDialogTracarRotaProximaAtividade(Atividade atividade, Integer customMessageKey, Object... formatArgs) {
        // A custom message, the outdated-team text, takes precedence over the default
        // next-activity text.
        Integer messageKey = customMessageKey != null ? customMessageKey : R.string.label_localizar_equipe_trajeto_proxima_atividade;
        getConfirmDialogBuilder(messageKey, formatArgs).setPositiveButton(R.string.label_localizar_equipe_fazer_trajeto, getListenerTracarRotaProximaAtividade(atividade)).setNegativeButton(R.string.label_cancelar, null).show();
    }

    /**
     * Only a neutral OK button, because there is no destination to route to.
     */
    private void showDialogDeslocamentoSemAtividadeAtual() {
        getConfirmDialogBuilder(R.string.INAPP_E011).setNeutralButton(R.string.label_ok, null).show();
    }

    private void showDialogTracarRotaAtividade(Atividade atividade, Integer customMessageKey, Object... formatArgs) {
        // Same message choice as the other route dialogs, with the current-activity text as the
        // default.
        Integer messageKey = customMessageKey != null ? customMessageKey : R.string.label_localizar_equipe_trajeto_atividade_equipe;
        getConfirmDialogBuilder(messageKey, formatArgs).setPositiveButton(R.string.label_localizar_equipe_fazer_trajeto, getListenerTracarRotaAtivividade(atividade)).setNegativeButton(R.string.label_cancelar,
                null).show();
    }

    private void showDialogTracarRotaEquipe(Equipe equipe, Integer customMessageKey, Object... formatArgs) {
        // Default text is the route-to-team message, unless the team is outdated.
        Integer messageKey = customMessageKey != null ? customMessageKey : R.string.label_localizar_equipe_trajeto_equipe;
        getConfirmDialogBuilder(messageKey, formatArgs).setPositiveButton(R.string.label_localizar_equipe_fazer_trajeto, getListenerTracarRotaEquipe(equipe)).setNegativeButton(R.string.label_cancelar, null).show();
    }

    /**
     * Every alert uses the same title. formatArgs fill the message placeholders, for example the
     * minutes since the last update.
     */
    private AlertDialog.Builder getConfirmDialogBuilder(int idMessage, Object... formatArgs) {
        return (new AlertDialog.Builder(this)).setMessage(getString(idMessage, formatArgs)).setTitle(R.string.label_alerta);
    }

    /**
     * Locale.US keeps the decimal point, since a comma-decimal locale would break the coordinate
     * pair. %f prints six decimals, so -23.5, -46.6 becomes "-23.500000,-46.600000". The intent is
     * limited to the maps app package.
     */
    private void tracarRota(Double latitude, Double longitude) {
        //noinspection HardcodedStringLocale
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(String.format(Locale.US, "http://maps.google.com/maps?f=d&daddr=%f,%f&mode=d", latitude, longitude)));
        intent.setPackage("com.google.android.apps.maps");
        startActivity(intent);
    }

    /**
     * Maps the tapped list index to an action code. Indices beyond the array, such as the trailing
     * cancel item, are ignored. In showDialogReservar with {0, 2}, index 1 sends 2 and index 2,
     * the cancel item, sends nothing.
     */
    private DialogInterface.OnClickListener getListenerReservarEquipe(final int[] actions) {
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which < actions.length) {
                    executaExportacaoEquipe(actions[which]);
                }
            }
        };
    }

    /**
     * Exports the action for the selected team in the background. On success the teams are queried
     * again with that team's id, so addMarker reselects it, and only then is the dialog hidden. A
     * failure only shows the error and does not close the activity.
     */
    private void executaExportacaoEquipe(final Integer acao) {
        AsyncTask<Object, Void, Throwable> task = new AsyncTask<Object, Void, Throwable>() {

            @Override
            protected void onPreExecute() {
                showDialog();
            }

            @Override
            protected void onPostExecute(Throwable throwable) {
                if (throwable == null) {
                    pesquisarEquipes(dataHandler.getEquipeWrapper().getID(), true);
                    hideDialog();
                } else {
                    hideDialog();
                    activityHelper.onException(throwable);
                }
            }

            @Override
            protected Throwable doInBackground(Object... params) {
                try {
                    ExportarDadosEquipeController controller = new ExportarDadosEquipeController(MapsActivity.this);
                    controller.setIdEmpresa(idEmpresa);
                    controller.setIdEquipe(dataHandler.getEquipeWrapper().getID());
                    controller.setAcao(acao);
                    controller.exportarInformacaoEquipe();
                    return null;
                } catch (Exception e) {
                    return e;
                }
            }
        };
        task.execute();
    }

    public void showDialogReservar() {
        (new AlertDialog.Builder(this)).setTitle(R.string.label_localizar_equipe_reservar_equipe).setItems(new CharSequence[] { getString(R.string.label_localizar_equipe_reservar_equipe_op_reservar),
                getString(R.string.label_localizar_equipe_reservar_equipe_op_reservar_acompanhar), getString(R.string.label_cancelar)
        }, getListenerReservarEquipe(new int[] { 0, 2 })).create().show();
    }

    public void showDialogCancelarReserva() {
        // A followed team gets three items mapped to codes 3 and 5; any other team gets two items
        // mapped to code 3. The last item in each list is cancel.
        if (dataHandler.getEquipeWrapper().emAcompanhamento()) {
            (new AlertDialog.Builder(this)).setTitle(R.string.label_localizar_equipe_cancelar_reserva_equipe).setItems(new CharSequence[] {
                    getString(R.string.label_localizar_equipe_cancelar_reserva_equipe_op_reserva),
                    getString(R.string.label_localizar_equipe_cancelar_reserva_equipe_op_reserva_acompanhamento), getString(R.string.label_cancelar)
            }, getListenerReservarEquipe(new int[] { 3, 5 })).create().show();
        } else {
            (new AlertDialog.Builder(this)).setTitle(R.string.label_localizar_equipe_cancelar_reserva_equipe).setItems(new CharSequence[] {
                    getString(R.string.label_localizar_equipe_cancelar_reserva_equipe_op_cancelar_reserva), getString(R.string.label_cancelar)
            }, getListenerReservarEquipe(new int[] { 3 })).create().show();
        }
    }

    /**
     * Sends the same fixed action whatever button index triggered it.
     */
    private DialogInterface.OnClickListener getListenerExportarEquipe(final Integer acao) {
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                executaExportacaoEquipe(acao);
            }
        };
    }

    public void showDialogAcompanhar() {
        // Confirming sends action code 1.
        this.getConfirmDialogBuilder(R.string.label_localizar_equipe_acompanhar_equipe)
                .setPositiveButton(R.string.label_localizar_equipe_acompanhar_equipe_op_acompanhar, getListenerExportarEquipe(1))
                .setNegativeButton(R.string.label_cancelar, null).show();
    }

    public void showDialogCancelarAcompanhamento() {
        // Confirming sends action code 4.
        this.getConfirmDialogBuilder(R.string.label_localizar_equipe_cancelar_acompanhamento)
                .setPositiveButton(R.string.label_localizar_equipe_acompanhar_equipe_op_cancelar_acompanhamento, getListenerExportarEquipe(4))
                .setNegativeButton(R.string.label_cancelar, null).show();
    }

    public void reloadVisualizacaoEquipe() {
        // The team id is captured before the asynchronous sync, so the reload targets the team
        // that was selected when the user asked. The camera is not refocused afterwards.
        final String idEquipeSelecionada = dataHandler.getEquipeWrapper().getID();
        sincronizar(new Runnable() {

            @Override
            public void run() {
                onReloadVisualizacaoEquipe(idEquipeSelecionada, false);
            }
        });
    }

    /**
     * The team list is refetched after the sync. If the team is gone, E013 is shown, and OK drops
     * back to default mode and plots the list that was just fetched.
     */
    private void onReloadVisualizacaoEquipe(String idEquipeSelecionada, boolean focar) {
        try {
            clearMap(true);
            dataHandler.setEquipes(new EquipeController(this).fetchEquipes(dataHandler));
            if (dataHandler.possuiEquipe(idEquipeSelecionada)) {
                visualizarEquipe(idEquipeSelecionada, focar);
            } else {
                getConfirmDialogBuilder(R.string.INAPP_E013).setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dataHandler.setModoVisualizacao(EnumModoVisualizacao.VISUALIZACAO_DEFAULT);
                            plotEquipes(null);
                            LocalizacaoEquipeViewControllersManager.loadDefault();
                        } catch (Exception e) {
                            activityHelper.onException(e);
                        }
                    }
                }).show();
            }
        } catch (Exception e) {
            activityHelper.onException(e);
        }
    }

    /**
     * Returns to default mode and queries again with the selected team's id, so addMarker
     * reselects it, without reloading the panels. If the selection no longer exists, E013 is
     * shown; otherwise the full detail loads and the camera centres on the team at default zoom
     * when it has coordinates.
     */
    public void onFecharVisualizacaoEquipe() {
        try {
            dataHandler.setModoVisualizacao(EnumModoVisualizacao.VISUALIZACAO_DEFAULT);
            EquipeWrapper equipeWrapper = dataHandler.getEquipeWrapper();
            pesquisarEquipes(equipeWrapper == null ? null : dataHandler.getEquipeWrapper().getID(), false);
            if (dataHandler.getEquipeWrapper() == null) {
                getConfirmDialogBuilder(R.string.INAPP_E013).setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dataHandler.setModoVisualizacao(EnumModoVisualizacao.VISUALIZACAO_DEFAULT);
                            LocalizacaoEquipeViewControllersManager.loadDefault();
                        } catch (Exception e) {
                            activityHelper.onException(e);
                        }
                    }
                }).show();
            } else {
                carregarDetalheCompleto();
                if (dataHandler.getEquipeWrapper().getLatitude() != null && dataHandler.getEquipeWrapper().getLongitude() != null) {
                    moveCamera(dataHandler.getEquipeWrapper().getLatitude(), dataHandler.getEquipeWrapper().getLongitude(), true);
                }
            }
        } catch (Exception e) {
            activityHelper.onException(e);
        }
    }

    /**
     * Keeps the selection while switching to team-view mode. plotAtividades installs its own click
     * handler after plotEquipes, so in this mode a tap on any marker, team or activity, only shows
     * its info window.
     */
    public void visualizarEquipe(String equipe, boolean focar) {
        try {
            clearMap(false);
            dataHandler.setModoVisualizacao(EnumModoVisualizacao.VISUALIZACAO_EQUIPE);
            plotEquipes(equipe);
            plotAtividades(new EquipeController(this).getAtividadesLocalizaveisEquipe(equipe), focar);
            LocalizacaoEquipeViewControllersManager.loadVisualizacaoEquipe();
        } catch (Exception e) {
            activityHelper.onException(e);
        }
    }

    private static Map<EnumImagemAtividade, Bitmap> getBitmapMap() {
        // Creates the shared map on first use and returns the same instance afterwards.
        return bitmaps = bitmaps == null ? new HashMap<EnumImagemAtividade, Bitmap>() : bitmaps;
    }

    /**
     * The list must not be null. Markers are collected only so the camera can frame them when
     * focar is true.
     */
    private void plotAtividades(List<Atividade> atividades, boolean focar) throws AppException {
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();
                return true;
            }
        });
        List<Marker> markers = new ArrayList<Marker>();
        for (Atividade atividade : atividades) {
            markers.add(addMarkerAtividade(atividade));
        }
        if (focar) {
            displayMarkersMap(markers);
        }
    }

    /**
     * The team's own position is added to the bounds when known. Padding is 100 scaled by screen
     * density. Passing the display size lets newLatLngBounds work without waiting for the map's
     * layout. moveCamera jumps without animation.
     */
    private void displayMarkersMap(List<Marker> markers) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : markers) {
            builder.include(marker.getPosition());
        }
        // A team without a position is left out of the bounds, which then need an activity.
        EquipeWrapper equipe = dataHandler.getEquipeWrapper();
        if (equipe.getLatitude() != null && equipe.getLongitude() != null) {
            builder.include(new LatLng(equipe.getLatitude(), equipe.getLongitude()));
        } else if (markers.isEmpty()) {
            return;
        }
        LatLngBounds bounds = builder.build();
        int padding = this.pixelsToDp(100);
        Display display = this.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
        this.getMap().moveCamera(cameraUpdate);
    }

    /**
     * Multiplies by the screen density; with a density of 2.0, 100 becomes 200.
     */
    protected int pixelsToDp(final int pixels) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) scale * pixels;
    }

    /**
     * The activity must have coordinates. Its type name becomes the title shown by the info-window
     * click handler.
     */
    private Marker addMarkerAtividade(Atividade atividade) throws AppException {
        MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(atividade.getLatitude(), atividade.getLongitude())).icon(getImagemAtividade(atividade))
                .title(atividade.getTipoAtividade().getNome());
        return mMap.addMarker(markerOptions);
    }

    /**
     * Returns the cached bitmap for the image type, or creates an ARGB_8888 bitmap at the
     * drawable's intrinsic size and caches it. Each type is created once and then reused by every
     * instance through the static map.
     */
    private Bitmap getBitmap(EnumImagemAtividade imagemEquipe, Context context) {
        Bitmap bitmap;
        if (getBitmapMap().containsKey(imagemEquipe)) {
            bitmap = getBitmapMap().get(imagemEquipe);
        } else {
            Drawable drawable = context.getDrawable(imagemEquipe.getImagem());
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
            getBitmapMap().put(imagemEquipe, bitmap);
        }
        return bitmap;
    }

    /**
     * Current and upcoming activities get different images. The drawable is drawn onto the cached
     * bitmap, and the descriptor comes from getImagem, which renders the same drawable again.
     */
    public BitmapDescriptor getImagemAtividade(Atividade atividade) {
        EnumImagemAtividade imagem = atividade.getAtividadeAtual() ? EnumImagemAtividade.ATIVIDADE_ATUAL : EnumImagemAtividade.PROXIMA_ATIVIDADE;
        Drawable drawable = getDrawable(imagem.getImagem());
        Canvas canvas = new Canvas();
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        canvas.setBitmap(getBitmap(imagem, this));
        drawable.draw(canvas);
        return getImagem(drawable);
    }

    /**
     * Renders the drawable at its intrinsic size into a new bitmap, which becomes the marker
     * descriptor.
     */
    private BitmapDescriptor getImagem(Drawable drawable) {
        Canvas canvas = new Canvas();
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Logs the client's error text but shows the user the generic E014 message.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        LogManager.getLogger(getClass()).error(connectionResult.getErrorMessage());
        activityHelper.onException(new Exception(getString(R.string.INAPP_E014)));
    }

    @Override
    public void onConnected(Bundle bundle) {
        LogManager.getLogger(getClass()).info("Google Places API connected");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        LogManager.getLogger(getClass()).info("Google Places API suspended");
    }

    /**
     * The query is prefixed with "Brasil " and biased to the bounds above. The predictions arrive
     * later through the callback.
     */
    public void onLocalizar(String text) {
        /** Bounds of Brazil */
        LatLngBounds latLngBounds = new LatLngBounds(new LatLng(BRAZIL_BOUNDS_S, BRAZIL_BOUNDS_W), new LatLng(BRAZIL_BOUNDS_N, BRAZIL_BOUNDS_E));
        PendingResult<AutocompletePredictionBuffer> result = Places.GeoDataApi.getAutocompletePredictions(client, "Brasil " + text, latLngBounds,
                new AutocompleteFilter.Builder().setTypeFilter(2).build());
        result.setResultCallback(mUpdatePlaceDetailsCallback());
    }

    private GoogleApiClient client;

    /**
     * Results are handled only if the option is still Local when they arrive. On failure the
     * buffer is released and E014 is shown. On success the list is rebuilt on the UI thread with
     * at most five predictions, so eight results show the first five. The buffer is released in
     * finally.
     */
    private ResultCallback<AutocompletePredictionBuffer> mUpdatePlaceDetailsCallback() {
        return new ResultCallback<AutocompletePredictionBuffer>() {

            @Override
            public void onResult(@NonNull AutocompletePredictionBuffer places) {
                if (selectedOpcaoBuscaLocalizacao == OpcaoBuscaLocalizacao.Local) {
                    if (!places.getStatus().isSuccess()) {
                        places.release();
                        activityHelper.onException(new Exception(getString(R.string.INAPP_E014)));
                    } else {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    hideProgress();
                                    int contador = 0;
                                    getViewLocalizacoes().removeAllViews();
                                    Iterator iterator = places.iterator();
                                    while (iterator.hasNext()) {
                                        AutocompletePrediction place = (AutocompletePrediction) iterator.next();
                                        getViewLocalizacoes().addView(new ItemLocalizacao(place, MapsActivity.this, null));
                                        getViewLocalizacoes().invalidate();
                                        contador++;
                                        if (contador == 5) {
                                            break;
                                        }
                                    }
                                } finally {
                                    places.release();
                                }
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * Both result branches call hideDialog, which balances the showDialog here. On success the
     * first place's coordinates and address become the search values, and automatic positioning is
     * turned off. setupMap then removes the location listener so GPS no longer changes the
     * coordinates. The map is cleared, the place is plotted with focus and the panels reload.
     */
    public void mostrarLocalizacao(String idLocalizacao) {
        showDialog();
        PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(client, idLocalizacao);
        // Handle the place details once the request completes
        placeResult.setResultCallback(new ResultCallback<PlaceBuffer>() {

            @Override
            public void onResult(@NonNull PlaceBuffer places) {
                if (!places.getStatus().isSuccess()) {
                    places.release();
                    activityHelper.onException(new Exception(getString(R.string.INAPP_E014)));
                    hideDialog();
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                dataHandler.setPosicaoAutomatica(false);
                                LatLng latLng = places.get(0).getLatLng();
                                dataHandler.setLatitude(latLng.latitude);
                                dataHandler.setLongitude(latLng.longitude);
                                dataHandler.setLocalizacaoSelecionada(places.get(0).getAddress().toString());
                                setupMap(null);
                                clearMap(true);
                                plotLocal(true);
                                LocalizacaoEquipeViewControllersManager.reload();
                            } catch (Exception e) {
                                activityHelper.onException(e);
                            } finally {
                                places.release();
                                hideDialog();
                            }
                        }
                    });
                }
            }
        });
    }

    public ViewGroup getViewLocalizacoes() {
        return ((ViewGroup) findViewById(R.id.layout_localizar_equipe_localizacoes));
    }

    public ViewGroup getViewOpcoesBusca() {
        return ((ViewGroup) findViewById(R.id.layout_localizar_equipe_opcoes_busca));
    }

    /**
     * The marker id is stored so the team click handler recognises this marker and only shows its
     * address title.
     */
    private void plotLocal(boolean focar) {
        LatLng coordinates = new LatLng(dataHandler.getLatitude(), dataHandler.getLongitude());
        Marker marker = getMap().addMarker(new MarkerOptions().position(coordinates).title(dataHandler.getLocalizacaoSelecionada()));
        dataHandler.setIdMarcadorLocalizacao(marker.getId());
        if (focar) {
            moveCamera(true);
        }
    }

    /**
     * When the field held text, setText fires the watcher's empty branch, which repeats the
     * clearing and updates the option bar.
     */
    public void clearEditLocalizacoes() {
        keyGenerator.incrementAndGet();
        getViewLocalizacoes().removeAllViews();
        getEditLocalizacao().setText("");
    }

    /**
     * A press outside both the focused field and the option bar drops focus, which triggers the
     * focus listener. If it is also outside the suggestion list, the search text is cleared; a
     * press inside the list leaves it so the tapped item can act. super always receives the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view != null && view instanceof EditText) {
                Rect r = new Rect();
                Rect opcoesR = new Rect();
                view.getGlobalVisibleRect(r);
                getViewOpcoesBusca().getGlobalVisibleRect(opcoesR);
                int rawX = (int) ev.getRawX();
                int rawY = (int) ev.getRawY();
                if (!r.contains(rawX, rawY) && !opcoesR.contains(rawX, rawY)) {
                    view.clearFocus();
                    if (!checkClickInside(ev, getViewLocalizacoes())) {
                        clearEditLocalizacoes();
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares screen coordinates with the view's visible rectangle in screen space.
     */
    private boolean checkClickInside(MotionEvent ev, View view) {
        Rect r = new Rect();
        view.getGlobalVisibleRect(r);
        int rawX = (int) ev.getRawX();
        int rawY = (int) ev.getRawY();
        return r.contains(rawX, rawY);
    }

    /**
     * The reference team is the last one addMarker found followed or reserved. A visible marker
     * only moves the camera to it at increased zoom. A hidden marker is selected without the panel
     * change and then gets the full detail.
     */
    public void onMostrarEquipeReferencia() {
        try {
            EquipeWrapper wrapper = dataHandler.getEquipeReferencia();
            if (wrapper != null) {
                Marker marker = wrapper.getMarker();
                if (marker.isVisible()) {
                    onMarkerVisibleClick(marker);
                } else {
                    onVirtualMarkerClick(marker);
                }
            }
        } catch (Exception e) {
            activityHelper.onException(e);
        }
    }

    private void onMarkerVisibleClick(Marker marker) {
        moveCamera(marker.getPosition().latitude, marker.getPosition().longitude, false);
    }

    private void onVirtualMarkerClick(Marker marker) throws AppException {
        onMarkerEquipeClick(marker, false);
        carregarDetalheCompleto();
    }

    /**
     * Does not call super. The views manager decides what back does, and superBackPressed gives it
     * the default behaviour.
     */
    @Override
    public void onBackPressed() {
        clearEditLocalizacoes();
        LocalizacaoEquipeViewControllersManager.back();
    }

    public void superBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static reference is set on create and resume and cleared on pause, so it points at
        // this activity only while it is in the foreground.
        ActivityHelper.currentPlainActivity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityHelper.currentPlainActivity = null;

    }

    private View getProgressView() {
        return findViewById(R.id.progress_localizar_equipe);
    }

    /**
     * Inline spinner for autocomplete, separate from the counted modal dialog.
     */
    protected void showProgress() {
        this.getProgressView().setVisibility(View.VISIBLE);
    }

    protected void hideProgress() {
        this.getProgressView().setVisibility(View.GONE);
    }

    /**
     * Sets both the raw and regular input type to the code used for place text.
     */
    private void opcaoBuscaLocalizacaoLocalSelecionado(EditText editText) {
        editText.setRawInputType(1);
        editText.setInputType(1);
    }

    /**
     * Sets both input types to the code used for entering a team number.
     */
    private void opcaoBuscaLocalizacaoEquipeSelecionada(EditText editText) {
        editText.setRawInputType(2);
        editText.setInputType(2);
    }

    /**
     * Stores the option first, then switches the field's input type to match.
     */
    public void setSelectedOpcaoBuscaLocalizacao(OpcaoBuscaLocalizacao selectedOpcaoBuscaLocalizacao) {
        this.selectedOpcaoBuscaLocalizacao = selectedOpcaoBuscaLocalizacao;
        EditText editText = getEditLocalizacao();
        switch (selectedOpcaoBuscaLocalizacao) {
            case Local:
                opcaoBuscaLocalizacaoLocalSelecionado(editText);
                break;
            case Equipe:
                opcaoBuscaLocalizacaoEquipeSelecionada(editText);
                break;
        }
    }
}
