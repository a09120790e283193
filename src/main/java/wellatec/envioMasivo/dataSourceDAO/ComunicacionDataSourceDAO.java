/*
 * Data-access contract for communication records. It inserts communications, their document links,
 * recipients, history entries and mass-send entries. It also reads documents, sequence values,
 * unsent communication ids for a company code, and a history entry by id, which can then be
 * updated.
 */
package wellatec.envioMasivo.dataSourceDAO;

import java.util.ArrayList;

import wellatec.envioMasivo.objetos.InfoComunicacion;
import wellatec.envioMasivo.objetos.InfoDestinatario;
import wellatec.envioMasivo.objetos.InfoDocumComunMasiva;
import wellatec.envioMasivo.objetos.InfoDocumento;
import wellatec.envioMasivo.objetos.InfoDocumentoComHistorial;
import wellatec.envioMasivo.objetos.InfoDocumentoComunicacion;

public interface ComunicacionDataSourceDAO {
	public void createInfoComunicacion(InfoComunicacion infoComunicacion);

	public void createDocumentoComunicacion(InfoDocumentoComunicacion infoDocumentoComunicacion);

	public void createDestinatario(InfoDestinatario infoDestinatario);

	public void createInfoDocumentoComHistorial(InfoDocumentoComHistorial infoDocumentoComunicacionHist);

	public void createInfoDocumentoComMasivo(InfoDocumComunMasiva infoDocumentoComunicacionMasiva);

	/**
	 * The document ids are passed as one string, joined by '@'.
	 */
	public ArrayList<InfoDocumento> getInfoDocumentosList(String ids);

	public int getIdSecuencial(String secuencial);

	/**
	 * Returns the ids as an ArrayList of Integer, keyed by the company code passed in.
	 */
	public ArrayList<Integer> getComunicacionesNoEnviadas(String empresaCod);

	/**
	 * Looks up the history entry of one document-communication id.
	 */
	public InfoDocumentoComHistorial getInfoDocumentoComunicacionHistById(int uid);

	public void updateInfoDocumentoComHistorial(InfoDocumentoComHistorial infoDocumentoComunicacionHist);

}
