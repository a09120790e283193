/*
 * Builds a parameterized SQL query over support cases and runs it on its own DataSource, returning
 * the ID_PUNTO column (the affected party ID) as integers. The query keeps each case's newest
 * history row and its latest assignment. setFiltros and setDataSourceSoporte must be called before
 * getResultados. getQuery calls getWhere, which resets the list, and then appends the fixed
 * affected-type placeholder and its value. So the list holds the bind values in placeholder order
 * when getResultadoQuery binds them.
 */
package wellatec.envioMasivo.dataSourceDAOImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONArray;

import wellatec.envioMasivo.dataSourceDAO.FiltrosDataSourceDAO;
import wellatec.envioMasivo.objetos.FiltrosSoporte;

public class SoporteDataSourceDAOImpl implements FiltrosDataSourceDAO  {
	
	static Logger logger  = LogManager.getLogger( SoporteDataSourceDAOImpl.class );
	
	private FiltrosSoporte filtrosSoporte;

	private List<Object> list;
	
	private DataSource dataSourceSoporte;
	
	/**
	 * @param dataSourceSoporte the dataSourceSoporte to set
	 */
	public void setDataSourceSoporte(DataSource dataSourceSoporte) {
		this.dataSourceSoporte = dataSourceSoporte;
	}

	@Override
	public void setFiltros(String[] filtros) {

		// The array needs at least five entries; extra entries are ignored.
		this.filtrosSoporte = new FiltrosSoporte(filtros[0],filtros[1],filtros[2],filtros[3],filtros[4]);
		
	}

	@Override
	public String getWhere() {

		// A fresh list on each call keeps bind values from earlier queries out.
		list = new ArrayList<Object>(); 
		try{
			String where = "";
			if(!filtrosSoporte.getDepartamentoAsignado().trim().equalsIgnoreCase("")){
				where = where + " AND D.ID_DEPARTAMENTO = ? ";
				list.add(filtrosSoporte.getDepartamentoAsignado()); 
			}			
			//ciudadAsignado
			if(!filtrosSoporte.getCiudadAsignado().trim().equalsIgnoreCase("")){
				where = where + " AND F.ID_CANTON = ? ";
				list.add(filtrosSoporte.getCiudadAsignado());
			}	
			//EmpresaCaso
			if(!filtrosSoporte.getEmpresaCaso().trim().equalsIgnoreCase("")){
				where = where + " AND A.EMPRESA_COD = ? ";
				list.add(filtrosSoporte.getEmpresaCaso());
			}	
			//IdCaso
			if(!filtrosSoporte.getIdCaso().trim().equalsIgnoreCase("")){
				where = where + " AND A.ID_CASO = ? ";
				list.add(filtrosSoporte.getIdCaso());
			}				
			//estado_caso
			if(!filtrosSoporte.getEstadoCaso().trim().equalsIgnoreCase("")){
				where = where + " AND LOWER(G.ESTADO) = LOWER(?) ";
				// Only the case state is trimmed before binding, and it is compared ignoring case
				// via LOWER on both sides; other values are checked trimmed but bound as given.
				list.add(filtrosSoporte.getEstadoCaso().trim());
			}	
			// The fragment is empty when all five filters are blank; otherwise each part begins
			// with AND, so it joins straight after the fixed conditions.
			return where;
		}catch(Exception e){
			logger.fatal(e); 
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getQuery() {
		
		// The MAX subqueries pin each case to its newest history row, hypothesis detail and
		// assignment. DISTINCT applies to all selected columns, so a point can still appear once
		// per case.
		String query ="SELECT   \n"+
					"DISTINCT\n"+
					"A.ID_CASO AS ID_CASO,\n"+
					"A.NUMERO_CASO AS NUMERO_CASO,\n"+
					"G.ESTADO AS ESTADO_CASO,\n"+
					"i.AFECTADO_ID AS ID_PUNTO,\n"+
					"i.AFECTADO_NOMBRE AS LOGIN,\n"+
					"i.AFECTADO_DESCRIPCION AS CLIENTE,\n"+
					"E.NOMBRE_OFICINA AS OFICINA,\n"+
					"D.NOMBRE_DEPARTAMENTO AS DEPARTAMENTO\n"+
					"FROM \n"+
					"INFO_DETALLE_HIPOTESIS B, \n"+
					"INFO_CASO_ASIGNACION C, \n"+
					"ADMI_DEPARTAMENTO D, \n"+
					"INFO_OFICINA_GRUPO E, \n"+
					"ADMI_CANTON F, \n"+
					"INFO_CASO A, \n"+
					"INFO_CASO_HISTORIAL G,\n"+
					"INFO_DETALLE h,\n"+
					"INFO_PARTE_AFECTADA i,\n"+
					"INFO_PERSONA_EMPRESA_ROL J\n"+
					"WHERE \n"+
					"A.ID_CASO IS NOT NULL \n"+
					"AND A.ID_CASO = G.CASO_ID \n"+
					"AND A.ID_CASO = B.CASO_ID \n"+
					"AND G.ID_CASO_HISTORIAL = (SELECT MAX(hist.ID_CASO_HISTORIAL)\n"+
					"                            FROM INFO_CASO_HISTORIAL hist \n"+
					"                            WHERE hist.CASO_ID = G.CASO_ID) \n"+
					"--\n"+
					"AND B.ID_DETALLE_HIPOTESIS = (SELECT MAX(hip.ID_DETALLE_HIPOTESIS)\n"+
					"                                FROM INFO_DETALLE_HIPOTESIS hip \n"+
					"                                WHERE hip.CASO_ID = B.CASO_ID AND \n"+
					"                                B.HIPOTESIS_ID IS NOT NULL AND \n"+
					"                                B.SINTOMA_ID IS NOT NULL) \n"+
					"--\n"+
					"AND B.ID_DETALLE_HIPOTESIS = C.DETALLE_HIPOTESIS_ID \n"+
					"-- ASIGNADO EL CASO\n"+
					"AND C.ID_CASO_ASIGNACION = (SELECT MAX(i10_.ID_CASO_ASIGNACION) \n"+
					"                             FROM INFO_CASO_ASIGNACION i10_ \n"+
					"                             WHERE i10_.DETALLE_HIPOTESIS_ID = C.DETALLE_HIPOTESIS_ID) \n"+
					"--\n"+
					"AND h.DETALLE_HIPOTESIS_ID = B.ID_DETALLE_HIPOTESIS\n"+
					"AND h.ID_DETALLE = i.DETALLE_ID\n"+
					"AND D.ID_DEPARTAMENTO = J.DEPARTAMENTO_ID                                                           \n"+ 
					"AND J.ID_PERSONA_ROL  = C.PERSONA_EMPRESA_ROL_ID \n"+ 
					"AND E.CANTON_ID       = F.ID_CANTON \n"+
					"AND E.ID_OFICINA      = J.OFICINA_ID ";	 

		query += getWhere();
		// This placeholder comes after the optional filters, so "Cliente" must be added only after
		// getWhere has filled the list.
		query +=" AND i.TIPO_AFECTADO = ? ORDER BY A.ID_CASO DESC";
		list.add("Cliente"); 
		return query;
	} 
  	
	public ArrayList<Integer> getResultadoQuery(String query) {
		
		Connection conn = null;
		JSONArray registros= new JSONArray();
		try{
			
			// The connection is closed in the finally block whether the query succeeds or throws.
			conn = dataSourceSoporte.getConnection();
			PreparedStatement ps = conn.prepareStatement(query); 
			
			int cont = 1;
			// JDBC parameter indices start at 1, so bind values are set in list order from index
			// 1.
			for (Object o : list) { 
				ps.setObject(cont, o); 
				cont++;
			}
			
			ResultSet rs= ps.executeQuery();
			
			while(rs.next()){
				// ID_PUNTO is read as a string and parsed; a null or non-numeric value throws
				// NumberFormatException, which escapes here and is caught in getResultados.
				registros.add( Integer.parseInt(rs.getString("ID_PUNTO")) );
			}
			
			ps.close();
			rs.close();
			
			// The cast succeeds because json-simple's JSONArray extends ArrayList.
			return (ArrayList<Integer>) registros;
			
		}catch (SQLException ex) {
			logger.fatal(ex);
			throw new RuntimeException(ex);
		} finally{
			if (conn != null){
				try {
					conn.close();
				} catch (SQLException e) {
					logger.fatal(e);
				}
			}
		}
	}

	
	
	@Override
	public ArrayList<Integer> getResultados(Object dbSQLType) {
		try{
			// dbSQLType is ignored; on any exception it is logged and an empty list is returned.
			return getResultadoQuery(getQuery());
		}catch(Exception e){
			logger.fatal(e);    
		}
		return new ArrayList<Integer>(); 
	}

}
