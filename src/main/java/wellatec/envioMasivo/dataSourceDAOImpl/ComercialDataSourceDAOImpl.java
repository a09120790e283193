/*
 * Data-access class that picks customer service points from a commercial database and gathers
 * their contact values, names, balances and company prefix. The caller first sets the data source
 * and the filters with setFiltros. getResultados then builds the query through getQuery and
 * getWhere and runs it through getResultadoQuery to get point ids. Those ids go to
 * getInfoPuntoFormaContactoList, which sends them in batches to getFormasContacto.
 * getFormasContacto picks either the SMS or the email SQL builder. Every query method opens its
 * own connection from dataSourceComercial and closes it in a finally block.
 */
package wellatec.envioMasivo.dataSourceDAOImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.sql.DataSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONArray;

import wellatec.envioMasivo.dataSourceDAO.FiltrosDataSourceDAO;
import wellatec.envioMasivo.objetos.DatosPorPunto;
import wellatec.envioMasivo.objetos.FiltrosComercial;
import wellatec.envioMasivo.objetos.InfoPersona;
import wellatec.envioMasivo.objetos.InfoPuntoFormaContacto;
import wellatec.envioMasivo.utilidades.Utilidades;

public class ComercialDataSourceDAOImpl implements FiltrosDataSourceDAO {

	static Logger logger = LogManager.getLogger(ComercialDataSourceDAOImpl.class);

	/**
	 * Set by setFiltros and read by getWhere, so setFiltros must run before getQuery or
	 * getResultados.
	 */
	private FiltrosComercial filtrosComercial;
	private DataSource dataSourceComercial;

	public void setDataSourceComercial(DataSource dataSourceComercial) {
		this.dataSourceComercial = dataSourceComercial;
	}

	@Override
	public void setFiltros(String[] filtros) {
		// The filter array must hold at least five entries. Its positions are passed to the
		// FiltrosComercial constructor in order.
		filtrosComercial = new FiltrosComercial(filtros[0], filtros[1], filtros[2], filtros[3], filtros[4]);
	}

	@Override
	public String getWhere() {
		// Each filter adds a fragment starting with " and", so an empty result leaves the base
		// query from getQuery unchanged. Any exception, including one from a null filter value, is
		// logged and rethrown as RuntimeException.
		try {
			String where = "";

			if (!filtrosComercial.getCodigoEmpresa().trim().equalsIgnoreCase("")) {
				where += " and h.cod_empresa = " + literal(filtrosComercial.getCodigoEmpresa());
			}

			// The mode "Catalogo" applies productoPlan to producto_id, and "Portafolio" applies
			// the same value to plan_id. Any other mode adds neither filter.
			if (!filtrosComercial.getServiciosPor().trim().equalsIgnoreCase("")
					&& (filtrosComercial.getServiciosPor()).equalsIgnoreCase("Catalogo")) {
				where += " and c.producto_id = " + literal(filtrosComercial.getProductoPlan());
			}

			if (!filtrosComercial.getServiciosPor().trim().equalsIgnoreCase("")
					&& (filtrosComercial.getServiciosPor()).equalsIgnoreCase("Portafolio")) {
				where += " and c.plan_id = " + literal(filtrosComercial.getProductoPlan());
			}

			if (!filtrosComercial.getEstadoServicio().trim().equalsIgnoreCase("")
					&& !filtrosComercial.getEstadoServicio().equalsIgnoreCase("Todos")) {
				where += " and lower(c.estado) like '%"
						+ filtrosComercial.getEstadoServicio().toLowerCase().replace("'", "''") + "%'";
			}

			if (!filtrosComercial.getFormaPago().trim().equalsIgnoreCase("")) {
				where += " and b.forma_pago_id = " + literal(filtrosComercial.getFormaPago());
			}

			return where;
		} catch (Exception e) {
			logger.fatal(e);
			throw new RuntimeException(e);
		}

	}

	private static String literal(String valor) {
		// Wraps the value in single quotes and doubles any quote inside it, so O'Brien becomes
		// 'O''Brien'.
		return "'" + valor.replace("'", "''") + "'";
	}

	@Override
	public String getQuery() {
		// The base query ends on a join condition with no trailing "and", because each fragment
		// from getWhere supplies its own leading " and".
		String query = "select a.id_punto, a.login , a.direccion as direccion_punto, b.persona_empresa_rol_id , \n"
				+ "c.id_servicio , c.estado , c.plan_id ,c.producto_id ,\n" + "d.persona_id \n"
				+ "from info_contrato b,  info_punto a , info_servicio c , info_persona_empresa_rol d , info_persona e ,\n"
				+ "info_empresa_rol f, info_oficina_grupo g , info_empresa_grupo h , admi_rol i , admi_tipo_rol j,\n"
				+ "admi_sector k , admi_parroquia l, admi_canton m\n" + "where \n"
				+ "a.id_punto = c.punto_id and\n" + "b.persona_empresa_rol_id = a.persona_empresa_rol_id and\n"
				+ "--b.persona_empresa_rol_id = d.id_persona_rol and\n"
				+ "a.persona_empresa_rol_id = d.id_persona_rol and\n" + "d.persona_id = e.id_persona and\n"
				+ "d.empresa_rol_id = f.id_empresa_rol and\nd.oficina_id = g.id_oficina and\n"
				+ "g.empresa_id = h.cod_empresa and\nf.empresa_cod = h.cod_empresa and\n" + "f.rol_id = i.id_rol and\n"
				+ "i.tipo_rol_id = j.id_tipo_rol and\nj.descripcion_tipo_rol = 'Cliente' and\n"
				+ "a.sector_id = k.id_sector and\nk.parroquia_id = l.id_parroquia and\nl.canton_id = m.id_canton ";

		query += getWhere();

		return query;
	}

	public ArrayList<Integer> getResultadoQuery(String query, Object... valores) {
		Connection conn = null;
		JSONArray registros = new JSONArray();
		try {
			conn = dataSourceComercial.getConnection();
			PreparedStatement ps = conn.prepareStatement(query);
			// Parameters are bound in order to the 1-based placeholders.
			for (int i = 0; i < valores.length; i++) {
				ps.setObject(i + 1, valores[i]);
			}
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				registros.add(Integer.parseInt(rs.getString("ID_PUNTO")));
			}
			ps.close();
			rs.close();
			// This cast works because json-simple's JSONArray extends ArrayList; the list holds
			// the ID_PUNTO values parsed as Integer.
			return (ArrayList<Integer>) registros;
		} catch (SQLException e) {
			logger.fatal(e);
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try {
					// A failure while closing is only logged, so a result that was already
					// obtained is still returned.
					conn.close();
				} catch (SQLException e) {
					logger.fatal(e);
				}
			}
		}
	}

	public InfoPersona getInfoPersonaXPunto(int punto) {
		InfoPersona infoPersona = new InfoPersona();
		Connection conn = null;
		// The nested subqueries go from the point to its person role and then to the person. If no
		// row matches, an empty InfoPersona is returned; if several rows come back, the last one
		// wins.
		String sql = "select id_persona , nombres , apellidos from db_comercial.info_persona where id_persona  = (\n"
				+ "select persona_id from db_comercial.info_persona_empresa_rol where id_persona_rol = \n"
				+ "(select persona_empresa_rol_id from db_comercial.info_punto where id_punto =  " + punto + " ))";
		try {
			conn = dataSourceComercial.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				infoPersona.setIdPersona(Integer.parseInt(rs.getString("ID_PERSONA")));
				String nombre = rs.getString("NOMBRES") + " " + rs.getString("APELLIDOS");
				infoPersona.setNombrePersona(nombre);
			}
			rs.close();
			ps.close();

			return infoPersona;
		} catch (SQLException e) {
			logger.fatal(e);
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					logger.fatal(e);
				}
			}
		}

	}

	public ArrayList<InfoPuntoFormaContacto> getInfoPuntoFormaContactoList(ArrayList<Integer> resultado, String tipoEnvio)
			throws Exception {
		ArrayList<InfoPuntoFormaContacto> infoPtoList = new ArrayList<InfoPuntoFormaContacto>();
		// An empty input returns null, not an empty list.
		if (!resultado.isEmpty()) {
			int limite = 900;
			int envio = 0;
			int i = 0;
			String ids = "";
			logger.info("Total de puntos a procesar {}", resultado.size());
			for (i = 0; i < resultado.size(); i++) {
				// When there are fewer than 900 ids, they are joined and sent in a single call at
				// the last index, and no leftover remains.
				if (limite > resultado.size()) {
					if (i < resultado.size() - 1) {
						ids += resultado.get(i) + ",";
					} else {
						ids += resultado.get(i);
						infoPtoList.addAll(getFormasContacto(ids,tipoEnvio));
						ids = "";
					}

				} else {
					// With 900 or more ids, a batch is sent when envio reaches 900. The first
					// batch therefore holds 901 ids (indices 0..900). Because envio restarts at 1
					// after the increment, each later batch holds 900.
					if (envio < limite) {
						ids += resultado.get(i) + ",";
					} else {
						ids += resultado.get(i);
						envio = 0;
						logger.info(" Numero de contactos obtenidos = {}", i);
						infoPtoList.addAll(getFormasContacto(ids,tipoEnvio));
						ids = "";
					}
					envio++;
				}
			}

			// esto es para enviar los sobrantes
			if (!ids.isEmpty()) {
				// Leftover ids always end with a comma, which is cut here. For exactly 900 ids,
				// the loop never sends anything, and all 900 go out in this single call.
				String cadenaNueva = ids.substring(0, ids.length() - 1);
				infoPtoList.addAll(getFormasContacto(cadenaNueva,tipoEnvio));
			}

			// eliminar duplicados
			return Utilidades.eliminarRepetidos(infoPtoList);
		} else {
			logger.info("No existen puntos a consultar");
		}
		return null;
	}

	public ArrayList<InfoPuntoFormaContacto> getFormasContacto(String ids, String tipoEnvio) {

		ArrayList<InfoPuntoFormaContacto> infoPtoFCList = new ArrayList<InfoPuntoFormaContacto>();
		Connection conn = null;
		String sqlUnion="";
		// Any tipoEnvio other than "sms", compared case-insensitively, uses the email query.
		if (tipoEnvio.equalsIgnoreCase("sms")) {
			sqlUnion = getFormasContactoBySMS(ids);
		}else {
			sqlUnion = getFormasContactoByCorreo(ids);
		}

		try {
			conn = dataSourceComercial.getConnection();
			PreparedStatement ps = conn.prepareStatement(sqlUnion);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				InfoPuntoFormaContacto infoPtoFC = new InfoPuntoFormaContacto();

				String valor = rs.getString("VALOR");
				int formaContacto = Integer.parseInt(rs.getString("FORMA_CONTACTO_ID"));

				if (valor != null) {
					boolean isNumeric = Utilidades.isNumeric(valor.trim());

					// && binds tighter than ||. A row is kept either when its forma_contacto_id is
					// 5, the id the email query selects, or when its trimmed value is numeric with
					// length 10 or 12. Rows with a null value are skipped.
					if (formaContacto == 5 || isNumeric && (valor.trim().length() == 10 || valor.trim().length() == 12)) {
						infoPtoFC.setPuntoId(Integer.parseInt(rs.getString("PUNTO_ID")));
						infoPtoFC.setFormaContactoId(Integer.parseInt(rs.getString("FORMA_CONTACTO_ID")));
						infoPtoFC.setValor(valor.trim());
						infoPtoFC.setIdPuntoFormaContacto(Integer.parseInt(rs.getString("ID_PUNTO_FORMA_CONTACTO")));
						infoPtoFCList.add(infoPtoFC);
						infoPtoFC = null;
					}
				}

			}
			rs.close();
			ps.close();


			return infoPtoFCList;
		} catch (SQLException e) {
			logger.fatal(e);
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					logger.fatal(e);
				}
			}
		}
	}

	private String getFormasContactoBySMS(String ids) {
		String sqlPersona		= "";
		String sqlPto  			= "";
		String strIn			= "";
		String[] arrIds 		= ids.split("\\,");
		String strSqlInPto 		= "";
		String strSqlInPersona 	= "";
		int intLimite 			= 10;
		
		// More than 10 ids are split into IN lists of 10 joined by OR inside one parenthesised
		// group. For example, 23 ids give intContador 2 plus 1 for the remainder 3. That makes
		// three lists covering [0,10), [10,20) and [20,23).
		if (arrIds.length > intLimite) 
		{
			int intInicio 		= 0;
			int intFin 			= 1;
			int intContador		= 0;
			
			intFin 			= intLimite;
			intContador		= arrIds.length / intLimite;
			
			int intResiduo 		= arrIds.length % intLimite;
			
			if(intResiduo > 0)
			{
				intContador += 1;
			}
			
			for(int j=1;j <= intContador; j++)
			{
				String strIds = procesarIdsPorPartes(arrIds, intInicio, intFin);
								
				if( j == 1 )
				{
					strSqlInPto = "AND (\n" + "punto_id IN(" + strIds + ")";
					strSqlInPersona = "AND (\n" + "a.id_punto IN(" + strIds + ")";
				}
				else
				{
					strSqlInPto += "\nOR punto_id IN(" + strIds + ")";
					strSqlInPersona += "\nOR a.id_punto IN(" + strIds + ")";
				}
				
				// Advances the window by 10. A final window past the end is clamped inside
				// procesarIdsPorPartes.
				intInicio = j * intLimite;
				intFin += intLimite;
			}
			
			strSqlInPto 	+= "\n)";
			strSqlInPersona += "\n)";
		}
		else
		{
			strSqlInPto 	= " AND punto_id IN(" + ids + ")";
			strSqlInPersona = " AND a.id_punto IN(" + ids + ")";
		}
		
		// Both halves filter on the same set of forma_contacto_id values. UNION merges contacts
		// stored on the point with contacts stored on the point's person and drops exact duplicate
		// rows.
		sqlPto = "SELECT punto_id, forma_contacto_id, valor, id_punto_forma_contacto\n" +
				"FROM info_punto_forma_contacto\n" +
				"WHERE forma_contacto_id IN (1,25,26,27,4) AND estado = 'Activo'\n";
		sqlPto += strSqlInPto;
		strIn 	= "(1,25,26,27,4)";
		

		sqlPersona = "SELECT a.id_punto, b.forma_contacto_id , b.valor  , b.id_persona_forma_contacto \n" +
				"FROM\n" +
				"info_punto a,\n" +
				"info_persona_forma_contacto b,\n" +
				"info_persona_empresa_rol c\n" +
				"WHERE\n" +
				"a.persona_empresa_rol_id = c.id_persona_rol AND\n" +
				"c.persona_id = b.persona_id AND\n" +
				"b.forma_contacto_id in " + strIn + " AND\n" +
				"b.estado = 'Activo'\n";
		sqlPersona += strSqlInPersona;

		String sqlUnion = 	sqlPto +
							"\nUNION\n "	+
						sqlPersona;

		
		return sqlUnion;
	}

	private String getFormasContactoByCorreo(String ids)
	{
		// The ids string is placed directly into both IN lists, so it must be a comma-separated
		// list with no trailing comma.
		String sqlPto 			= "select punto_id, forma_contacto_id , valor , id_punto_forma_contacto from info_punto_forma_contacto where punto_id in ("
				+ ids
				+ ") and forma_contacto_id = 5 and estado = 'Activo'";

		String in 				= "(5)";

		String sqlPersona 		= "select a.id_punto, b.forma_contacto_id , b.valor  , b.id_persona_forma_contacto \n"	+
				"from\n" +
				"info_punto a,\n" +
				"info_persona_forma_contacto b,\n" +
				"info_persona_empresa_rol c\n" +
				"where\n" +
				"a.persona_empresa_rol_id = c.id_persona_rol and\n" +
				"c.persona_id = b.persona_id and\n" +
				"a.id_punto in (" + ids
				+") and\n" +
				"b.forma_contacto_id in "+in+" and\n" +
				"b.estado = 'Activo' ";

		String sqlUnion 		= "("+ sqlPto	+" ) UNION ( "
									+sqlPersona+")";

		return sqlUnion;
	}
	
	public ArrayList<DatosPorPunto> getDatosPunto(ArrayList<String> puntos, String codEmpresa)
	{
		Connection conn = null;
		ArrayList<DatosPorPunto> valores = new ArrayList<DatosPorPunto>();
		// The balance query runs once over all the parts. Each part becomes its own parenthesised
		// copy of the base query joined with "union all".
		ArrayList<ArrayList<String>> partes = Utilidades.chopped(puntos, 500);
		int numeroPartes =partes.size();
		
		// variables para  consultar el saldo
		String sql = "SELECT distinct\n"+
					"    NVL(GET_DESC_PLANPROD("+literal(codEmpresa)+", IP.ID_PUNTO, 'INTERNET'),'SERVICIO') SERVICIO,    \n" +
					"    NVL(IPR.RAZON_SOCIAL, IPR.NOMBRES  || ' ' || IPR.APELLIDOS) CLIENTE,  \n"+
					"    IP.ID_PUNTO AS PUNTO,  \n"+
					"    IPS.SALDO AS SALDO   \n    \n" +
					"  FROM INFO_PUNTO IP,  \n"+
					"  INFO_PERSONA_EMPRESA_ROL IPER,  \n"+
					"  INFO_PERSONA IPR,  \n"+
					"  INFO_PUNTO_SALDO IPS  \n"+
					"  WHERE IPS.PUNTO_ID                       = IP.ID_PUNTO\n"+
					"  AND IP.PERSONA_EMPRESA_ROL_ID            = IPER.ID_PERSONA_ROL\n"+
					"  AND IPER.PERSONA_ID                      = IPR.ID_PERSONA  AND   \n";
		
	    String sqlBase = sql;

		// The opening parenthesis for the first part is added here. Later parts prepend "( "
		// together with their copy of sqlBase.
		sql = "(" + sql;
		
		int cont = 1;
		// With three parts, the result is (base IN(p1)) union all ( base IN(p2)) union all ( base
		// IN(p3)). When there is a single part, the break closes it straight away.
		for (ArrayList<String> lista : partes) {
			if(cont ==1)
			{
				if(cont==numeroPartes)
				{
					sql = sql + " IP.ID_PUNTO in ("+Utilidades.getString(lista,",")+"))";
					break;
				}
				else
				{
					sql = sql + " IP.ID_PUNTO in ("+Utilidades.getString(lista,",")+")) union all ";
				}
			}
			else
			{
				if(cont<numeroPartes)
				{
					sql = sql + "( " + sqlBase+" IP.ID_PUNTO in ("+Utilidades.getString(lista,",")+")) union all ";
				}
				else
				{
					sql = sql + "( " +sqlBase+" IP.ID_PUNTO in ("+Utilidades.getString(lista,",")+"))";
				}
			}
			cont++;
		}
		
		try {
			conn  = dataSourceComercial.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);
			ResultSet rs = ps.executeQuery();
			while(rs.next()) {
				DatosPorPunto saldoPorPunto  = new DatosPorPunto();
				saldoPorPunto.setSaldo(rs.getString("SALDO"));
				saldoPorPunto.setPuntoId(rs.getString("PUNTO"));
				saldoPorPunto.setNombreCliente(rs.getString("CLIENTE"));
				saldoPorPunto.setNombreServicio(rs.getString("SERVICIO"));
				valores.add(saldoPorPunto);
			}
			rs.close();
			ps.close();
			
			return valores;
		} catch (SQLException e) {
			logger.fatal(e);
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					logger.fatal(e);
				}
			}
		}
	}
	
	
	public String getPrefijoEmpresa(String codEmpresa) {
		Connection conn = null;
		try {
			String sql = "select *from info_empresa_grupo where cod_empresa = ?";
			conn = dataSourceComercial.getConnection();
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setString(1, codEmpresa);
			ResultSet rset = ps.executeQuery();
			String prefijo = "";

			// If several rows match, the last PREFIJO wins; if none match, the result is an empty
			// string.
			while (rset.next()) {
				prefijo = rset.getString("PREFIJO");
			}
			rset.close();
			ps.close();

			return prefijo;

		} catch (SQLException e) {
			logger.fatal(e);
			throw new RuntimeException(e);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					logger.fatal(e);
				}
			}
		}
	}
	
	public String getLoginXCorreoInvalido(String correo)
	{
		Connection conn 	= null;
		String salida		= "";
		try 
		{
			// Finds logins whose active point contact or active person contact equals the given
			// email, ignoring case. The union drops duplicate logins.
			String sql = "  select b.login from \n"
					+ "  info_punto_forma_contacto a,\n"
					+ "  info_punto b\n"
					+ "  where a.PUNTO_ID = b.ID_PUNTO and lower(a.valor) = lower(?) and a.estado = ? \n"
					+ "  union\n"
					+ "  select d.login from \n"
					+ "  info_persona_forma_contacto a,  \n"
					+ "  info_persona_empresa_rol c,\n"
					+ "  info_punto d\n"
					+ "  where \n"
					+ "  a.PERSONA_ID = c.PERSONA_ID and \n"
					+ "  c.ID_PERSONA_ROL = d.PERSONA_EMPRESA_ROL_ID and \n"
					+ "  lower(a.valor) = lower(?) and a.estado = ? ";

			conn 			= dataSourceComercial.getConnection();
			PreparedStatement  ps = conn.prepareStatement(sql);	
			ps.setObject(1, correo);
			ps.setObject(2, "Activo");
			ps.setObject(3, correo);
			ps.setObject(4, "Activo");
			ResultSet rset = ps.executeQuery();
			
			while(rset.next())
			{
				// Each login is followed by an HTML line break, so the result can be shown as a
				// list in HTML.
				salida+= rset.getString("LOGIN")+"</br>";
			}
			rset.close();
			ps.close();
		} 
		catch (SQLException e) 
		{ 
			logger.fatal(e.getMessage());
			return " - ";
		} 
		finally 
		{
			if (conn != null) 
			{
				try {
					conn.close();
				} catch (SQLException e) {
					// A failed close returns " - " from the finally block, which replaces any
					// result already gathered.
					return " - ";
				}
			}
		}
		
		return salida;
	}

	@Override
	public ArrayList<Integer> getResultados(Object o) {
		try {
			// The argument is not used. Any failure is logged, and an empty list is returned
			// instead of being thrown.
			return getResultadoQuery(getQuery());
		} catch (Exception e) {
			logger.fatal(e);
		}
		return new ArrayList<Integer>();
	}
	
	public String procesarIdsPorPartes(String[] arrIds, int inicio, int fin)
	{
		String strIds = ""; 
		// The end index is clamped to the array length. The range must still contain at least one
		// id, because the trailing comma is cut with substring.
		if(fin > arrIds.length)
		{
			fin = arrIds.length;
		}
		
		for(int i=inicio; i < fin;i++)
		{
			strIds += arrIds[i]+",";
		}
		
		strIds = strIds.substring(0, strIds.length() - 1);
		
		return strIds;
	}
	
	

}
