/*
 * Final serializable holder for one location reading: coordinates, altitude, speed, accuracy and
 * heading, the provider name, and two timestamps, one from the provider and one from the system.
 */
package br.com.lorrono.comercial.client.saos.entity.commons;

import br.com.lorrono.comercial.client.commons.serialization.BaseModel;

import java.util.Date;

public final class CoordenadaGPS extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Numbers are boxed, so each stays null until set, letting callers tell a missing reading from
	 * a zero.
	 */
	private Double latitude;
	private Double longitude;
	private Double altitude;
	/**
	 * Stored as given, with no check against any fixed list of provider names.
	 */
	private String provedor;
	private Float velocidade;
	/**
	 * Getters and setters pass the same Date instances through, so changing a returned Date
	 * changes this object too.
	 */
	private Date dataCapturaProvedor;
	private Date dataCapturaSistema;
	/**
	 * Float, unlike the Double coordinates, so this value and the speed and heading carry less
	 * precision.
	 */
	private Float acuracia;
	private Float direcao;

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getAltitude() {
		return altitude;
	}

	public void setAltitude(Double altitude) {
		this.altitude = altitude;
	}

	public String getProvedor() {
		return provedor;
	}

	public void setProvedor(String provedor) {
		this.provedor = provedor;
	}

	public Float getVelocidade() {
		return velocidade;
	}

	public void setVelocidade(Float velocidade) {
		this.velocidade = velocidade;
	}

	public Date getDataCapturaProvedor() {
		return dataCapturaProvedor;
	}

	public void setDataCapturaProvedor(Date dataCapturaProvedor) {
		this.dataCapturaProvedor = dataCapturaProvedor;
	}

	public Date getDataCapturaSistema() {
		return dataCapturaSistema;
	}

	public void setDataCapturaSistema(Date dataCapturaSistema) {
		this.dataCapturaSistema = dataCapturaSistema;
	}

	public Float getAcuracia() {
		return acuracia;
	}

	public void setAcuracia(Float acuracia) {
		this.acuracia = acuracia;
	}

	public Float getDirecao() {
		return direcao;
	}

	public void setDirecao(Float direcao) {
		this.direcao = direcao;
	}
}
