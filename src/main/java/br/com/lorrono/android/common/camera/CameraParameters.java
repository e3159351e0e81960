package br.com.lorrono.android.common.camera;

import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;

import br.com.lorrono.comercial.client.saos.entity.commons.CoordenadaGPS;

/**
 *
 * Classe de Configuração da Câmera
 * 
 */
public class CameraParameters {

	/** Parâmetros padrão **/
	private static final CameraParameters defaultParameters = new CameraParameters(640, 480, 75, Color.YELLOW, 30f, CompressFormat.JPEG, true, false, null);

	/** Largura da foto em pixels **/
	private int width;
	
	/** Altura da foto em pixels **/
	private int height;
	
	/** Qualidade da imagem **/
	private int quality;
	
	/** Formato da imagem **/
	private CompressFormat format;
	
	/** Cor do texto de marca d'água **/
	private int textColor;
	
	/** Tamanho do texto de marca d'água **/
	private float textSize;
	
	/** Flag que indica se deve exibir a data/hora na marca d'água **/
	private boolean showDate;
	
	/** Flag que indica se deve exibir as coordenadas do GPS na marca d'água **/
	private boolean showGPS;
	
	/** Coordenada obtida do GPS **/
	private CoordenadaGPS coordenadaGPS;

	/**
	 * Copies every field from the shared default instance, so later setters on this object never
	 * touch the defaults.
	 */
	public CameraParameters() {
		this( defaultParameters.getWidth(), defaultParameters.getHeight(), defaultParameters.getQuality(), defaultParameters.getTextColor(), defaultParameters.getTextSize(), defaultParameters.getFormat(), defaultParameters.isShowDate(), defaultParameters.isShowGPS(), defaultParameters.getCoordenadaGPS() );
	}	
	
	/**
	 * No range checks here; quality is passed on as given and coordenadaGPS may be null, which is
	 * also the default.
	 */
	public CameraParameters(int width, int height, int quality, int textColor, float textSize, CompressFormat format, boolean showDate, boolean showGPS, CoordenadaGPS coordenadaGPS) {
		this.width = width;
		this.height = height;
		this.quality = quality;
		this.textColor = textColor;
		this.textSize = textSize;
		this.format = format;
		this.showDate = showDate;
		this.showGPS = showGPS;
		this.coordenadaGPS = coordenadaGPS;
	}

	/**
	 * Retorna os parâmetros padrão utilizado pela câmera.
	 */
	protected static CameraParameters getDefaultParameters() {
		// Returns the shared instance itself, not a copy, so a setter called on it changes the
		// values every no-argument constructor copies from then on.
		return defaultParameters;
	}	
	
	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @param height the height to set
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * @return the quality
	 */
	public int getQuality() {
		return quality;
	}

	/**
	 * @param quality the quality to set
	 */
	public void setQuality(int quality) {
		this.quality = quality;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public CompressFormat getFormat() {
		return format;
	}

	public void setFormat(CompressFormat format) {
		this.format = format;
	}

	public boolean isShowDate() {
		return showDate;
	}

	public void setShowDate(boolean showDate) {
		this.showDate = showDate;
	}

	public boolean isShowGPS() {
		return showGPS;
	}

	public void setShowGPS(boolean showGPS) {
		this.showGPS = showGPS;
	}

	public CoordenadaGPS getCoordenadaGPS() {
		return coordenadaGPS;
	}

	public void setCoordenadaGPS(CoordenadaGPS coordenadaGPS) {
		this.coordenadaGPS = coordenadaGPS;
	}
	
}
