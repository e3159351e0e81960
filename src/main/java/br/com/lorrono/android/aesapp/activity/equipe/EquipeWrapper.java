/*
 * Gives typed, read-only access to one team record, held as a map from string keys to string
 * values, and renders the record's marker icons for the map. Each getter parses its key on every
 * call: an empty or absent number becomes 0 or null depending on the helper, dates are epoch
 * milliseconds, and booleans accept "true" or "1". Icons are drawn from the drawable pair named by
 * the "imagem" key into bitmaps wrapped as BitmapDescriptor. The Marker field is only stored and
 * returned for the caller.
 */
package br.com.lorrono.android.aesapp.activity.equipe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import br.com.lorrono.android.aesapp.controller.EquipeController;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.comercial.client.saos.entity.inapp.Equipe;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EquipeWrapper {

    /**
     * Shared by every wrapper in the process: one bitmap per EnumImagemEquipe constant, created
     * lazily and never cleared.
     */
    private static Map<EnumImagemEquipe, Bitmap> bitmaps;

    private final Context context;

    private final Map<String, String> mapa;

    private Marker marker;

    public EquipeWrapper(Map<String, String> mapa, Context context) {
        this.mapa = mapa;
        this.context = context;
    }


    private static Map<EnumImagemEquipe, Bitmap> getBitmapMap() {
        if (bitmaps == null) {
            bitmaps = new HashMap<>();
        }
        return bitmaps;
    }

    /**
     * Returns the cached bitmap for the constant. Otherwise it creates an empty ARGB_8888 bitmap
     * sized to the default icon's intrinsic dimensions and caches it; the caller draws into it.
     */
    private static Bitmap getBitmap(EnumImagemEquipe imagemEquipe, Context context) {
        Bitmap bitmap;
        if (getBitmapMap().containsKey(imagemEquipe)) {
            bitmap = getBitmapMap().get(imagemEquipe);
        }
        else {
            Drawable d = context.getDrawable(imagemEquipe.getIconePadrao());
            Canvas canvas = new Canvas();
            int w = d.getIntrinsicWidth();
            int h = d.getIntrinsicHeight();
            d.setBounds(0,0,w,h);
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            getBitmapMap().put(imagemEquipe, bitmap);
        }
        return bitmap;
    }

    public Double getLatitude() {
        return nullableDoubleFromString("latitude");
    }

    public Double getLongitude() {
        return nullableDoubleFromString("longitude");
    }

    /**
     * Takes the square root of the "distancia" value and multiplies it by 111; an empty value
     * gives 0. Example: "4" gives sqrt(4) = 2, then 2 * 111 = 222.
     */
    public Double getDistancia() {
        Double dist =  doubleFromString("distancia");
        Double rootDist = Math.sqrt(dist);
        return rootDist * 111;
    }

    public String getTipoEquipe() {
        return mapa.get("tipoEquipe");
    }

    public String getIdTipoAtividade() {
        return mapa.get("idTipoAtividade");
    }

    public String getEnderecoAtividade() {
        return mapa.get("enderecoAtividade");
    }

    public String getCodigoAtividade() {
        return mapa.get("codigoAtividade");
    }

    public String getNomeAtividade() {
        return mapa.get("nomeAtividade");
    }

    public Boolean emAcompanhamento() {
        return booleanFromString("emAcompanhamento");
    }

    public Boolean reservada() {
        return booleanFromString("reservada");
    }

    public String getUsuarioReserva() {
        return mapa.get("usuarioReserva");
    }

    public String getDispositivoReserva() {
        return mapa.get("dispositivoReserva");
    }

    public Date getDataReserva() {
        return dateFromString("dataReserva");
    }

    public Date getDataAcompanhamento() {
        return dateFromString("dataAcompanhamento");
    }

    public Date getDataPrevisaoInicio() {
        return dateFromString("inicioPrevisto");
    }

    public Integer getDuracaoPrevista() {
        return integerFromString("duracaoPrevista");
    }

    /**
     * True only when the reservation date, device and user are all absent and inspection is
     * allowed. A record with only some reservation fields set fails both this check and
     * possuiDadosReserva.
     */
    public boolean permiteReservar() {
        return getDataReserva() == null &&
                TextUtils.isEmpty(getDispositivoReserva()) &&
                TextUtils.isEmpty(getUsuarioReserva()) &&
                getPermiteInspecao();
    }

    /**
     * Requires all three reservation fields, whereas permiteReservar requires all three to be
     * absent.
     */
    public boolean possuiDadosReserva() {
        return getDataReserva() != null &&
                !TextUtils.isEmpty(getDispositivoReserva()) &&
                !TextUtils.isEmpty(getUsuarioReserva());
    }

    public Integer getQtdAtividadesComLocalizacao() {
        return integerFromString("qtdAtividadesComLocalizacao");
    }

    public boolean getPermiteInspecao() {
        return booleanFromString("permiteInspecao");
    }

    public String getID() {
        return mapa.get("id");
    }

    public String getNome() {
        return mapa.get("nome");
    }

    public Date getUltimaAtualizacao() {
        return dateFromString("ultimaAtualizacao");
    }

    public Date getUltimaInspecao() {
        return dateFromString("ultimaInspecao");
    }

    public Boolean emDeslocamento() {
        return booleanFromString("emDeslocamento");
    }

    /**
     * Loads the full Equipe by this record's id, through a new EquipeController on each call.
     */
    public Equipe getEquipe() throws AppException {
        return new EquipeController(context).getEquipe(getID());
    }

    /**
     * Enum.valueOf needs the exact constant name under "imagem": an unknown name throws
     * IllegalArgumentException and a missing key throws NullPointerException. The icon is drawn
     * into the shared cached bitmap and then drawn again into a fresh bitmap by
     * getImagem(Drawable), and that fresh bitmap is what is returned.
     */
    public BitmapDescriptor getImagem() {
        EnumImagemEquipe imagemEquipe = EnumImagemEquipe.valueOf(mapa.get("imagem"));
        Drawable d = context.getDrawable(imagemEquipe.getIconePadrao());
        Canvas canvas = new Canvas();
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        d.setBounds(0,0,w,h);
        canvas.setBitmap(getBitmap(imagemEquipe, context));
        d.draw(canvas);
        return getImagem(d);
    }

    /**
     * Same lookup as getImagem but uses the selected icon, drawn only into a fresh bitmap and not
     * into the shared cache.
     */
    public BitmapDescriptor getImagemSelecionado() {
        EnumImagemEquipe imagemEquipe = EnumImagemEquipe.valueOf(mapa.get("imagem"));
        Drawable d = context.getDrawable(imagemEquipe.getIconeSelecionado());
        return getImagem(d);
    }


    private BitmapDescriptor getImagem(Drawable d) {
        Canvas canvas = new Canvas();
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        d.setBounds(0,0,w,h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        d.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Unlike doubleFromString, an empty or missing value gives null, so callers can tell an absent
     * coordinate from 0. A non-numeric value throws NumberFormatException.
     */
    private Double nullableDoubleFromString(String key) {
        Double ret;
        String value = mapa.get(key);
        if (TextUtils.isEmpty(value)) {
            ret = null;
        } else {
            ret = Double.parseDouble(value);
        }
        return ret;
    }

    private Double doubleFromString(String key) {
        Double ret;
        String value = mapa.get(key);
        if (TextUtils.isEmpty(value)) {
            ret = 0.0;
        } else {
            ret = Double.parseDouble(value);
        }
        return ret;
    }

    private Integer integerFromString(String key) {
        Integer ret;
        String value = mapa.get(key);
        if (TextUtils.isEmpty(value)) {
            ret = 0;
        } else {
            ret = Integer.parseInt(value);
        }
        return ret;
    }

    /**
     * "true" in any letter case, or exactly "1", gives true; anything else, including a missing
     * key, gives false.
     */
    private Boolean booleanFromString(String key) {
        String value = mapa.get(key);
        return Boolean.parseBoolean(value) || "1".equals(value);
    }

    /**
     * The value must be epoch milliseconds written as a long; for example, "60000" is one minute
     * after the epoch. An empty or missing value gives null.
     */
    private Date dateFromString(String key) {
        Date ret;
        String value = mapa.get(key);
        if (TextUtils.isEmpty(value)) {
            ret = null;
        } else {
            Long valueAsLong = Long.parseLong(value);
            ret = new Date(valueAsLong);
        }
        return ret;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public Integer getNumeroEquipe() {
        return integerFromString("numero");
    }

}
