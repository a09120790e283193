package wellatec.envioMasivo.dataSourceDAO;

import java.util.ArrayList;

/**
 * Set string filter parameters, read back where and query text, and get integer results.
 */
public interface FiltrosDataSourceDAO {
	public void setFiltros(String[] parametros);

	public String getWhere();

	public String getQuery();

	public ArrayList<Integer> getResultados(Object data) ;
}
