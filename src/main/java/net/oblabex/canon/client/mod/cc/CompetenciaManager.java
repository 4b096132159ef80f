package net.oblabex.canon.client.mod.cc;

/**
 * Single holder, created on the first getInstance call. Its flags and ids configure each
 * CcCompetencias built by getCcCompetencia.
 */
public class CompetenciaManager {
	private static CompetenciaManager instance;
	private boolean puedeEditarse;
	private boolean puedeSerVisible;
	/**
	 * Zero, the int default, means no competencia is chosen, and getCcCompetencia then sets no
	 * default value.
	 */
	private int idCompetencia;
	private int idTitulo;
	
	public static CompetenciaManager getInstance(){
		if(instance == null)
			instance = new CompetenciaManager();
		
		return instance;
	}
	
	private CompetenciaManager(){
		
	}

	/**
	 * @return the puedeEditarse
	 */
	public boolean isPuedeEditarse() {
		return puedeEditarse;
	}

	/**
	 * @param puedeEditarse the puedeEditarse to set
	 */
	public void setPuedeEditarse(boolean puedeEditarse) {
		this.puedeEditarse = puedeEditarse;
	}

	/**
	 * @return the puedeSerVisible
	 */
	public boolean isPuedeSerVisible() {
		return puedeSerVisible;
	}

	/**
	 * @param puedeSerVisible the puedeSerVisible to set
	 */
	public void setPuedeSerVisible(boolean puedeSerVisible) {
		this.puedeSerVisible = puedeSerVisible;
	}

	/**
	 * @return the idCompetencia
	 */
	public int getIdCompetencia() {
		return idCompetencia;
	}

	/**
	 * @param idCompetencia the idCompetencia to set
	 */
	public void setIdCompetencia(int idCompetencia) {
		this.idCompetencia = idCompetencia;
	}

	/**
	 * @return the idTitulo
	 */
	public int getIdTitulo() {
		return idTitulo;
	}

	/**
	 * @param idTitulo the idTitulo to set
	 */
	public void setIdTitulo(int idTitulo) {
		this.idTitulo = idTitulo;
	}
	
	/**
	 * Builds a new combo box on every call, so setter changes only affect combo boxes created
	 * afterwards.
	 */
	public CcCompetencias getCcCompetencia(){
		CcCompetencias ccCompetencia = new CcCompetencias();

		if(ccCompetencia != null){
			ccCompetencia.setVisible(puedeSerVisible);
			if(idCompetencia != 0){
				ccCompetencia.setDefaultValue(idCompetencia);
			}
		}		
		
		ccCompetencia.setOnClickClear(true);
		
		return ccCompetencia;
	}
}
