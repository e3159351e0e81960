/*
 * ORMLite-mapped row of the MACRO table: a macro identified by encoding type, code and version,
 * with descriptions, text, a date, a status reference and optional flags. Equality and hashing use
 * only that triple, matching the table's unique combination, so the generated id plays no part.
 * toString renders the triple with the short description, and clone reassigns the date and status
 * through inherited helpers.
 */
package br.com.lorrono.comercial.client.saos.entity.emergencial;

import br.com.lorrono.comercial.client.commons.serialization.BaseModel;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "MACRO")
public class Macro extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Generated by the database on insert, so it stays null on a new object until ORMLite creates
	 * the row.
	 */
	@DatabaseField(columnName = "ID", canBeNull = false, generatedId = true)
	private Integer id;

	/**
	 * The three uniqueCombo columns, this one plus COD_MACRO and NUM_VERSAO_MACRO, must be unique
	 * together, so one code may have many versions and encodings.
	 */
	@DatabaseField(columnName = "TIP_CODIF_MACRO", canBeNull = false, width = 4, columnDefinition="VARCHAR(4)", uniqueCombo=true)
	private String tipoCodif;
	
	@DatabaseField(columnName = "COD_MACRO", canBeNull = false, uniqueCombo=true)
	private Integer codigo;
	
	@DatabaseField(columnName = "DSC_MACRO", canBeNull = false, columnDefinition = "VARCHAR(300) NOT NULL", width = 300)
	private String descricao;
	
	@DatabaseField(columnName = "DSC_ABREVIADA", canBeNull = false, columnDefinition = "VARCHAR(50) NOT NULL", width = 50)
	private String descricaoAbreviada;
	
	@DatabaseField(columnName = "NUM_VERSAO_MACRO", canBeNull = false, uniqueCombo=true)
	private Integer nroVersao;
	
	/**
	 * Stored as the status code column; without foreignAutoRefresh, ORMLite fills only the
	 * referenced code into this object when reading.
	 */
	@DatabaseField(columnName = "COD_STATUS_MACRO", canBeNull = false, foreign = true, columnDefinition = "INTEGER NOT NULL REFERENCES STATUS_MACRO(COD_STATUS_MACRO)")
	private StatusMacro statusMacro;
	
	@DatabaseField(columnName = "COD_MACRO_RESP")
	private Integer codigoMacroResposta;
	
	@DatabaseField(columnName = "DSC_TEXTO_MACRO", canBeNull = false, width = 4000, columnDefinition="VARCHAR(4000)")
	private String textoMacro;
	
	/**
	 * DATE_LONG stores the date as epoch milliseconds in a numeric column.
	 */
	@DatabaseField(columnName = "DAT_MACRO", canBeNull = false, dataType = DataType.DATE_LONG)
	private Date dataMacro;

	/**
	 * These flag columns allow null, so each Boolean can be true, false or unset.
	 */
	@DatabaseField(columnName = "FLG_MACRO_MANUAL", canBeNull = true)
	private Boolean flgMacroManual;

	@DatabaseField(columnName = "FLG_MATERIAL", canBeNull = true)
	private Boolean flgMaterial;

	@DatabaseField(columnName = "FLG_SERVICO", canBeNull = true)
	private Boolean flgServico;

	@DatabaseField(columnName = "FLG_OBRIGATORIO", canBeNull = true)
	private Boolean flgObrigatorio;

	@DatabaseField(columnName = "FLG_CONFIRMA_RX", canBeNull = true)
	private Boolean flgConfirmaRx;
	
	
	

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTipoCodif() {
		return tipoCodif;
	}

	public void setTipoCodif(String tipoCodif) {
		this.tipoCodif = tipoCodif;
	}

	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getDescricaoAbreviada() {
		return descricaoAbreviada;
	}

	public void setDescricaoAbreviada(String descricaoAbreviada) {
		this.descricaoAbreviada = descricaoAbreviada;
	}

	public Integer getNroVersao() {
		return nroVersao;
	}

	public void setNroVersao(Integer nroVersao) {
		this.nroVersao = nroVersao;
	}

	public StatusMacro getStatusMacro() {
		return statusMacro;
	}

	public void setStatusMacro(StatusMacro statusMacro) {
		this.statusMacro = statusMacro;
	}

	public Integer getCodigoMacroResposta() {
		return codigoMacroResposta;
	}

	public void setCodigoMacroResposta(Integer codigoMacroResposta) {
		this.codigoMacroResposta = codigoMacroResposta;
	}

	@Override
	public int hashCode() {
		// Folds the same three fields equals compares, with null counting as zero; for codigo 5,
		// version 2 and null tipoCodif: ((5 + 31) * 31 + 2) * 31 = 34658.
		final int prime = 31;
		return (((codigo == null ? 0 : codigo.hashCode()) + prime) * prime 
				+ (nroVersao == null ? 0 : nroVersao.hashCode())) * prime 
				+ (tipoCodif != null ? tipoCodif.hashCode() : 0);
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		// Exact class match, so an instance of a subclass is never equal to a plain Macro.
		if (getClass() != obj.getClass()) {
			return false;
		}

		final Macro other = (Macro) obj;

		// A null field matches only another null, so two objects missing the same field still
		// compare equal.
		if (this.codigo == null) {
			if (other.codigo != null) {
				return false;
			}
		} else if (!this.codigo.equals(other.codigo)) {
			return false;
		}

		if (this.nroVersao == null) {
			if (other.nroVersao != null) {
				return false;
			}
		} else if (!this.nroVersao.equals(other.nroVersao)) {
			return false;
		}
		
		if (this.tipoCodif == null) {
			if (other.tipoCodif != null) {
				return false;
			}
		} else if (!this.tipoCodif.equals(other.tipoCodif)) {
			return false;
		}
		
		return true;
	}

	public String getTextoMacro() {
		return textoMacro;
	}

	public void setTextoMacro(String textoMacro) {
		this.textoMacro = textoMacro;
	}

	public Date getDataMacro() {
		return dataMacro;
	}

	public void setDataMacro(Date dataMacro) {
		this.dataMacro = dataMacro;
	}

	/**
	 * Reads the stored Boolean, treating a null flag, which the column allows, as false.
	 */
	public boolean getFlgMacroManual() {
		return flgMacroManual != null && flgMacroManual;
	}

	/**
	 * Takes a primitive, so this setter can never store null back into the nullable column field.
	 */
	public void setFlgMacroManual(boolean flgMacroManual) {
		this.flgMacroManual = flgMacroManual;
	}

	@Override
	public String toString() {

		String value = "";

		// Without a code only the short description is shown, which may itself be null.
		if (codigo == null) {
			value = descricaoAbreviada;
		} else {
			// For code 7, version 3, type "ABC" and short description "Pump": "07.03[ABC]-Pump";
			// %02d pads single digits to two.
			value = String.format("%02d.%02d[%s]-%s", getCodigo(), getNroVersao(), getTipoCodif(), getDescricaoAbreviada());
		}

		return value;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		
		// The date and status are reassigned after super.clone; every other field keeps the value
		// super.clone produced.
		Macro mac = (Macro) super.clone();
		mac.dataMacro = (Date) cloneDate(dataMacro);
		mac.statusMacro = (StatusMacro) cloneBaseModel(statusMacro);
		
		return mac;
	}

	public Boolean getFlgMaterial() {
		return flgMaterial;
	}

	public void setFlgMaterial(Boolean flgMaterial) {
		this.flgMaterial = flgMaterial;
	}

	public Boolean getFlgServico() {
		return flgServico;
	}

	public void setFlgServico(Boolean flgServico) {
		this.flgServico = flgServico;
	}

	public Boolean getFlgObrigatorio() {
		return flgObrigatorio;
	}

	public void setFlgObrigatorio(Boolean flgObrigatorio) {
		this.flgObrigatorio = flgObrigatorio;
	}

	public Boolean getFlgConfirmaRx() {
		return flgConfirmaRx;
	}

	public void setFlgConfirmaRx(Boolean flgConfirmaRx) {
		this.flgConfirmaRx = flgConfirmaRx;
	}
}
