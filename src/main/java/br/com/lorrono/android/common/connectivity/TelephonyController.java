package br.com.lorrono.android.common.connectivity;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;

import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.controller.AbstractController;
import br.com.lorrono.android.common.database.AbstractDBHelper;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.android.common.lifecycle.CustomApplication;

import java.lang.reflect.Method;

/**
 *
 * Classe responsável por prover recursos de rede GSM
 *
 */
public class TelephonyController extends AbstractController {

    /**
     * Lazy singleton with no locking, built from the application context.
     */
    private static TelephonyController instance;

    private TelephonyManager mTelephonyManager = null;

    private TelephonyController(Context context){
        super(context);

        mTelephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static TelephonyController getInstance() {
        if (instance == null) {
            instance = new TelephonyController(CustomApplication.getContext());
        }

        return instance;
    }

    /**
     * Calls the setDataEnabled method found by reflection on the runtime TelephonyManager class.
     * getDeclaredMethod throws NoSuchMethodException rather than returning null, so a missing
     * method reaches the caller as an exception.
     */
    public void setDataEnabled(final boolean dataEnabled) throws Exception {

        final Method setMobileDataEnabledMethod = mTelephonyManager.getClass().getDeclaredMethod("setDataEnabled", boolean.class);

        if (null != setMobileDataEnabledMethod) {
            setMobileDataEnabledMethod.invoke(mTelephonyManager, dataEnabled);
        }

    }

    /**
     * Returns false when the reflected call returns null. Reflection failures are thrown to the
     * caller.
     */
    public boolean getDataEnabled() throws Exception {

        boolean dataEnabled = false;

        Object object = null;

        final Method setMobileGetDataEnabledMethod = mTelephonyManager.getClass().getDeclaredMethod("getDataEnabled");

        if (null != setMobileGetDataEnabledMethod) {

            object = setMobileGetDataEnabledMethod.invoke(mTelephonyManager);
        }

        if (object != null) {
            dataEnabled = (Boolean) object;
        }

        return dataEnabled;
    }


    public int getGsmDataState() {
        return mTelephonyManager.getDataState();
    }

    /**
     * Obtem uma descrição do estado de conexão da rede GSM
     *
     * @return String descrição do estado obtido por getDataState
     */
    public String getGsmConnectionStateDescription() {
        int state = getGsmDataState();

        final String description;
        switch (state) {
            case TelephonyManager.DATA_DISCONNECTED:
                description = getContext().getResources().getString(R.string.gsm_data_disconnected);
                break;
            case TelephonyManager.DATA_CONNECTING:
                description = getContext().getResources().getString(R.string.gsm_data_connecting);
                break;
            case TelephonyManager.DATA_CONNECTED:
                description = getContext().getResources().getString(R.string.gsm_data_connected);
                break;
            case TelephonyManager.DATA_SUSPENDED:
                description = getContext().getResources().getString(R.string.gsm_data_suspend);
                break;
            case TelephonyManager.DATA_UNKNOWN:
            default:
                description = getContext().getResources().getString(R.string.gsm_data_unknown);
                break;
        }
        return description;
    }

    /**
     * Returns -1 when no cell info is available and 0 for a cell type other than GSM, CDMA or
     * WCDMA. An empty list also returns -1.
     */
    public int getSignalStrength(){


        int signalStrenght;

        if(mTelephonyManager.getAllCellInfo() == null || mTelephonyManager.getAllCellInfo().isEmpty()){

            signalStrenght = -1;

        } else {

        	signalStrenght = 0;

            // Only the first reported cell is measured.
            final CellInfo cellInfo = mTelephonyManager.getAllCellInfo().get(0);

            if (cellInfo != null) {

                if (cellInfo instanceof CellInfoGsm) {

                    CellSignalStrengthGsm cellSignalStrengthGsm = ((CellInfoGsm) cellInfo).getCellSignalStrength();

                    signalStrenght = calculateSignalLevel(cellSignalStrengthGsm.getLevel());

                }

                if (cellInfo instanceof CellInfoCdma) {

                    CellSignalStrengthCdma cellSignalStrengthCdma = ((CellInfoCdma) cellInfo).getCellSignalStrength();

                    signalStrenght = calculateSignalLevel(cellSignalStrengthCdma.getLevel());

                }

                if (cellInfo instanceof CellInfoWcdma) {

                    CellSignalStrengthWcdma cellSignalStrengthWcdma = ((CellInfoWcdma) cellInfo).getCellSignalStrength();

                    signalStrenght = calculateSignalLevel(cellSignalStrengthWcdma.getLevel());

                }

            }

        }

        return signalStrenght;
    }

    /**
     * Maps a level of 0 to 4 onto 0 to 100 using integer math. For example, level 3 gives 300 / 4
     * = 75 and level 1 gives 25.
     */
    public int calculateSignalLevel(int level){

        int rssi = 0;

        rssi = 100 * level /4;

        return rssi;

    }

    /**
     * Obtem status do tráfego de dados da rede GSM
     *
     * @return int  DATA_IN                     = 1;    // Dados chegando
     *                                              DATA_OUT                     = 2;    // Dados enviando
     *                                              DATA_INOUT                   = 3;    // Dados chegando e enviando na mesma rede
     *                                              DATA_DORMANT                 = 4;    // Dados modo dormente ou desconectados
     *                                              DATA_ACTIVITY_NONE           = 0;    // Nenhuma comunicação de dados ocorrendo
     */
    public int getGsmDataActivity() {
        return mTelephonyManager.getDataActivity();
    }

    /**
     * Obtem uma descrição do estado do tráfego de dados da rede GSM
     *
     * @return String descrição do estado obtido por getDataActivity
     */
    public String getGsmDataActivityDescripion(){
        int state = getGsmDataActivity();

        final String description;
        switch (state) {
            case TelephonyManager.DATA_ACTIVITY_NONE:
                description = getContext().getResources().getString(R.string.gsm_data_activity_none);
                break;
            case TelephonyManager.DATA_ACTIVITY_IN:
                description = getContext().getResources().getString(R.string.gsm_data_activity_in);
                break;
            case TelephonyManager.DATA_ACTIVITY_OUT:
                description = getContext().getResources().getString(R.string.gsm_data_activity_out);
                break;
            case TelephonyManager.DATA_ACTIVITY_INOUT:
                description = getContext().getResources().getString(R.string.gsm_data_activity_inout);
                break;
            case TelephonyManager.DATA_ACTIVITY_DORMANT:
                description = getContext().getResources().getString(R.string.gsm_data_activity_dormant);
                break;
            default:
                description = getContext().getResources().getString(R.string.gsm_data_activity_unknown);
                break;
        }
        return description;
    }

    /**
     * Obtem o número sequencial do sim card do dispositivo
     *
     * @return String número sequencial do sim card
     */
    public String getSIMNumber(){

        return mTelephonyManager.getSimSerialNumber();

    }

    /**
     * Obtem o número de telefone da linha 1 do dispositivo
     *
     * @return String número de telefone do sim card
     */
    public String getLineNumber1(){

        return mTelephonyManager.getLine1Number();

    }

    /**
     * Obtem o nome da operadora do sim card do dispositivo
     *
     * @return String nome da operadora do sim card
     */
    public String getSimOperatorName(){

        return mTelephonyManager.getSimOperatorName();

    }

    /**
     * Obtem o número unico do subscriber do sim card do dispositivo
     *
     * @return String número unico do susbcriber
     */
    public String getSubscriberId(){

        return mTelephonyManager.getSubscriberId();

    }

    /**
     * Verifica se o dispositivo está habilitado à enviar e receber SMS
     *
     * @return Boolean true se estiver, false do contrário
     */
    public Boolean isSmsCapable(){

        return mTelephonyManager.isSmsCapable();

    }

    public TelephonyManager getTelephonyManager() {
        return mTelephonyManager;
    }

    @Override
    protected AbstractDBHelper createDBHelper() {
        return AppDBHelper.getInstance(getContext());
    }
}
