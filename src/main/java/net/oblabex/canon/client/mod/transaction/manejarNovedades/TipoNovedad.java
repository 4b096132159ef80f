/*
 * Lists the kinds of title novedad, each with its screen title and a fixed numeric code.
 */
package net.oblabex.canon.client.mod.transaction.manejarNovedades;

public enum TipoNovedad {
	
	AREA("Manejar Áreas Totales - Título",0),
	COMPETENCIA("Manejar Competencias - Título",1),
	ETAPA("Manejar Etapas - Título",2),
	TITULAR("Manejar Titular - Título",3),
	NORMA("Manejar Norma - Título",4),
	MODALIDAD("Manejar Modalidad - Título",5),
	RENUNCIA_CONTRATO("Manejar Renuncia Contrato - Título",6),
	AREA_CANON("Manejar Áreas Canon - Título",7),
	FECHA_REGISTRO("Manejar Fecha Registro - Título",13);
	
	private String titulo;
	/**
	 * Separate from the built-in ordinal(). The codes skip 8 to 12, so FECHA_REGISTRO has code 13
	 * while ordinal() returns 8.
	 */
	private int ordinal;
	private TipoNovedad(String titulo,int ordinal) {
		this.titulo=titulo;
		this.ordinal = ordinal;
		
	}
	public String getTitulo() {
		return titulo;
	}
	
	public int getOrdinal() {
		return ordinal;
	}

}
