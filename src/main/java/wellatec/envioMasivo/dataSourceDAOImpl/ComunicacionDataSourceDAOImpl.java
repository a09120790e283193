/*
 * Writes and reads communication records through JDBC on one injected DataSource. The create
 * methods each insert one row into info_comunicacion, info_documento_comunicacion,
 * info_destinatario, info_documento_comun_masiva or info_documento_comun_hist, using primary keys
 * that getIdSecuencial can draw from the sequences named by the constants. Each data method opens
 * its own connection, binds values into a prepared statement and closes the connection in finally,
 * turning any SQLException into a logged RuntimeException. A history row links either to one
 * document-communication or to a mass-send row. Its EQUIPO_OCUPADO column, set by
 * updateInfoDocumentoComHistorialEstadoEnvio, is what obtenerEstadoEquipo counts to decide whether
 * the equipment is free.
 */
package wellatec.envioMasivo.dataSourceDAOImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import javax.sql.DataSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import wellatec.envioMasivo.dataSourceDAO.ComunicacionDataSourceDAO;
import wellatec.envioMasivo.objetos.InfoComunicacion;
import wellatec.envioMasivo.objetos.InfoDestinatario;
import wellatec.envioMasivo.objetos.InfoDocumComunMasiva;
import wellatec.envioMasivo.objetos.InfoDocumento;
import wellatec.envioMasivo.objetos.InfoDocumentoComHistorial;
import wellatec.envioMasivo.objetos.InfoDocumentoComunicacion;
import wellatec.envioMasivo.utilidades.Utilidades;

public class ComunicacionDataSourceDAOImpl implements ComunicacionDataSourceDAO{
	static Logger logger = LogManager.getLogger(ComunicacionDataSourceDAOImpl.class); 
	
	/**
	 * Sequence names passed to getIdSecuencial. Each value is spliced into the SQL text as an
	 * object name, so it must name a sequence reachable from the connected schema.
	 */
	public static final String SECUENCIAL_INFO_COMUNICACION = "SEQ_INFO_COMUNICACION";	
	public static final String SECUENCIAL_INFO_DOCUMENTO_COMUNICACION = "SEQ_DOCUMENTO_COMUNICACION";	
	public static final String SECUENCIAL_INFO_DESTINATARIOS = "SEQ_INFO_DESTINATARIO";
	public static final String SECUENCIAL_INFO_INFO_DOC_COM_HIST = "SEQ_INFO_DOCUMENTO_COMUN_HIST";	
	public static final String SECUENCIAL_INFO_INFO_DOC_COM_MASIVA = "SEQ_INFO_DOC_COMUN_MASIVA";	
	
	/**
	 * Must be set through the setter before any data method runs, because every method calls
	 * getConnection on it and would otherwise throw NullPointerException.
	 */
	private DataSource dataSourceComunicacion;
	
	public void setDataSourceComunicacion(DataSource dataSourceComunicacion) {
        this.dataSourceComunicacion = dataSourceComunicacion;
    }

	@Override
	public void createInfoComunicacion(InfoComunicacion infoComunicacion) {
		
		Connection conn = null;
		
		// Ten columns matched one to one with the ten placeholders, so the setter indexes below
		// must be kept aligned when a column is added or moved.
		String sql = "insert into info_comunicacion(id_comunicacion, forma_contacto_id , punto_id, fe_creacion , estado, "
				+ "usr_creacion , ip_creacion, clase_comunicacion, fecha_comunicacion,empresa_cod) "
				+ "values(?,?,?,?,?,?,?,?,?,?)";
		
		try {
			conn = dataSourceComunicacion.getConnection();
			
		    PreparedStatement ps = conn.prepareStatement(sql);
		    ps.setLong(1, infoComunicacion.getIdComunicacion()); //Numero asignado por secuencia a la comunicacion
		    ps.setLong(2, infoComunicacion.getFormaContactoId()); 
		    ps.setLong(3, infoComunicacion.getPuntoId()); 
		    // Parameter 4 (fe_creacion) and parameter 9 (fecha_comunicacion) both take
		    // getFechaComunicacion(), so the two columns hold the same instant.
		    ps.setTimestamp(4, infoComunicacion.getFechaComunicacion());
		    ps.setString(5, infoComunicacion.getEstado());
		    ps.setString(6, infoComunicacion.getUsrCreacion()); 
		    ps.setString(7, infoComunicacion.getIpCreacion());
		    ps.setString(8, infoComunicacion.getClaseComunicacion());
		    ps.setTimestamp(9, infoComunicacion.getFechaComunicacion());
		    ps.setString(10, infoComunicacion.getEmpresaCod());
		    
		    // executeUpdate returns the number of rows inserted, 1 for this single-row insert. A
		    // result of 0 rolls back, and otherwise the commit makes the row visible to other
		    // connections.
		    int resultado = ps.executeUpdate();
		    ps.close();
		    
		    if(resultado != 0){
		    	conn.commit();
		    }else{
		    	conn.rollback();
		    }
		    conn.close();
			
		}catch(SQLException e){
			logger.fatal(e);
			throw new RuntimeException(e);
		}finally{
			// finally also closes the connection when the insert throws. On success it repeats the
			// close done above.
			if(conn != null)
				try {
					conn.close();
				} catch (SQLException e) {
					logger.fatal(e);
				}
		}
		
	}

	@Override
	public void createDocumentoComunicacion(InfoDocumentoComunicacion infoDocumentoComunicacion) {
		
		Connection conn = null;
		
		String sql = "insert into info_documento_comunicacion(id_documento_comunicacion, documento_id , comunicacion_id, "
				+ "estado , usr_creacion , ip_creacion, fe_creacion) "
				+ "values(?,?,?,?,?,?,?)";
		
		try {
			conn = dataSourceComunicacion.getConnection();
			
		    PreparedStatement ps = conn.prepareStatement( sql );
		    // The document and communication ids are read through the nested objects, so both
		    // getInfoDocumento() and getInfoComunicacion() must be non-null.
		    ps.setLong(1, infoDocumentoComunicacion.getIdDocumentoComunicacion());
		    ps.setLong(2, infoDocumentoComunicacion.getInfoDocumento().getIdDocumento()); 
		    ps.setLong(3, infoDocumentoComunicacion.getInfoComunicacion().getIdComunicacion());
		    ps.setString(4, infoDocumentoComunicacion.getEstado());
		    ps.setString(5, infoDocumentoComunicacion.getUsrCreacion()); 
		    ps.setString(6, infoDocumentoComunicacion.getIpCreacion());
		    ps.setTimestamp(7, infoDocumentoComunicacion.getFeCreacion());
		    
		    int resultado = ps.executeUpdate();
		    ps.close();
		    
		    // Same rule as the other inserts: commit on one inserted row, roll back on zero.
		    if(resultado != 0){
		    	conn.commit();
		    }else{
		    	conn.rollback();
		    }
		    conn.close();
		   
			
		}catch(SQLException sqle){
			logger.fatal(sqle);
			throw new RuntimeException(sqle);
		}finally{
			if(conn != null)
				try {
					conn.close();
				} catch (SQLException e) {
					logger.fatal(e);
				}
		}
		
	}

	@Override
	public void createDestinatario(InfoDestinatario infoDestinatario) {
		
		Connection conn = null;
		
		String sql = "insert into info_destinatario(id_destinatario, comunicacion_id , persona_id, persona_nombre , "
				+ "persona_forma_contacto_id , estado, usr_creacion, fe_creacion, ip_creacion) "
				+ " values(?,?,?,?,?,?,?,?,?)";
		
		try {
			conn = dataSourceComunicacion.getConnection();
			
		    PreparedStatement ps = conn.prepareStatement(sql);
		    ps.setLong(1, infoDestinatario.getIdDestinatario());
		    // The communication id and the person's id and name come from nested objects, which
		    // must be populated before this call.
		    ps.setLong(2, infoDestinatario.getInfoComunicacion().getIdComunicacion()); 
		    ps.setLong(3, infoDestinatario.getInfoPersona().getIdPersona());
		    ps.setString(4, infoDestinatario.getInfoPersona().getNombrePersona());
		    ps.setLong(5, infoDestinatario.getFormaContactoId()); 
		    ps.setString(6, infoDestinatario.getEstado());
		    ps.setString(7, infoDestinatario.getUsrCreacion());
		    ps.setTimestamp(8, infoDestinatario.getFeCreacion());
		    ps.setString(9, infoDestinatario.getIpCreacion());
		    
		    int resultado = ps.executeUpdate();
		    ps.close();
		    
		    if(resultado != 0){
		    	conn.commit();
		    }else{
		    	conn.rollback();
		    }
		    conn.close();
		   
			
		}catch(SQLException sqle){
			logger.fatal(sqle);
			throw new RuntimeException(sqle);
		}finally{
			if(conn != null)
				try {
					conn.close();
				} catch (SQLException e) {
					logger.fatal(e);
				}
		}
		
	}

	@Override
	public void createInfoDocumentoComHistorial(InfoDocumentoComHistorial infoDocComHist) {

		Connection conn = null;
		// sql starts empty and is replaced by one of the two statements chosen below.
		String sql = "";
		
		//insertado desde un envio unitario
		if(infoDocComHist.getInfoDocumComMasiva().getIdDocComunMasiva() == 0){
			sql = "insert into info_documento_comun_hist(id_doc_com_historial, documento_comunicacion_id , estado, observacion , fe_creacion , usr_creacion, "
					+ "seguimiento, tipo_comunicacion,empresa_cod) "
					+ "values(?,?,?,?,?,?,?,?,?)";
		}
		
		//insertada desde un envio masivo
		if(infoDocComHist.getInfoDocumentoComunicacion().getIdDocumentoComunicacion() == 0){
			sql = "insert into info_documento_comun_hist(id_doc_com_historial, docum_comun_masiva_id , estado, observacion , fe_creacion , usr_creacion, "
					+ "seguimiento, tipo_comunicacion, empresa_cod,EQUIPO_OCUPADO) "
					+ "values(?,?,?,?,?,?,?,?,?,?)";
		}
		
		try {
			conn = dataSourceComunicacion.getConnection();
			
		    PreparedStatement ps = conn.prepareStatement(sql);
		    ps.setLong(1, infoDocComHist.getIdDocumentoComHistorial());
		    // Parameter 2 goes to documento_comunicacion_id or docum_comun_masiva_id, depending on
		    // the same test that chose the SQL above. Both conditions must stay in step.
		    ps.setLong(2, infoDocComHist.getInfoDocumentoComunicacion().getIdDocumentoComunicacion() == 0 ? infoDocComHist.getInfoDocumComMasiva().getIdDocComunMasiva() : infoDocComHist.getInfoDocumentoComunicacion().getIdDocumentoComunicacion()); //seguimiento de una comunicacion masiva o especifica
		    ps.setString(3, infoDocComHist.getEstado());
		    ps.setString(4, infoDocComHist.getObservacion()); 
		    ps.setTimestamp(5, infoDocComHist.getFeCreacion());
		    ps.setString(6, infoDocComHist.getUsrCreacion());
		    ps.setString(7, infoDocComHist.getSeguimiento());
		    ps.setString(8, infoDocComHist.getTipoComunicacion());
		    ps.setString(9, infoDocComHist.getEmpresaCod());
		    // Only the ten-placeholder mass-send statement has a tenth parameter, and JDBC rejects
		    // an index beyond the statement's placeholder count, so this set must stay
		    // conditional.
		    if(infoDocComHist.getInfoDocumentoComunicacion().getIdDocumentoComunicacion() == 0 )
		    	ps.setString(10, infoDocComHist.getEstadoEquipo());
		    
		    int resultado = ps.executeUpdate();
		    ps.close();
		    
		    if(resultado != 0){
		    	conn.commit();
		    }else{
		    	conn.rollback();
		    }
		    conn.close();
		} catch (SQLException e) {
			logger.fatal(e);
			throw new RuntimeException(e);
		}finally{
			if(conn != null)
				try {
					conn.close();
				} catch (SQLException e) {
					logger.fatal(e);
				}
		}
		
	}

	@Override
	public ArrayList<InfoDocumento> getInfoDocumentosList(String ids) {

		Connection conn = null;
		// Ids arrive joined with '@'. Empty pieces are skipped and each remaining piece gets one
		// placeholder. For example, "12@@40@" splits to ["12","","40"] because split drops
		// trailing empties, which gives id = "?,?" and valores = ["12","40"]. An empty input
		// leaves the IN list empty.
		String[] filtros = ids.split("\\@");
		String id = "";
		ArrayList<String> valores = new ArrayList<>();
		for(int i = 0 ; i < filtros.length ; i ++){
			if(i < (filtros.length - 1) && !filtros[i].equalsIgnoreCase("")){
				id += "?,";
				valores.add(filtros[i]);
			}else if(!filtros[i].equalsIgnoreCase("")){
				id += "?";
				valores.add(filtros[i]);
			}
		}
		
		try {
			
			// The IN list holds only placeholders, so the id values never enter the SQL text.
			String sql = "select *from info_documento where id_documento in ("+id+")";
			conn = dataSourceComunicacion.getConnection();
			
		    PreparedStatement ps = conn.prepareStatement(sql);
		    for(int i = 0 ; i < valores.size() ; i ++){
		    	// Values are bound as strings against id_documento, which leaves any type
		    	// conversion to the database.
		    	ps.setString(i + 1, valores.get(i));
		    }
	
		    ResultSet rset =  ps.executeQuery();
		    
		    ArrayList<InfoDocumento> infoDocList = new ArrayList<>();
		     while( rset.next()){
		    	 
		    	InfoDocumento infoDoc = new InfoDocumento();
		    	// ID_DOCUMENTO and CLASE_DOCUMENTO_ID are read as strings and parsed. A null
		    	// column raises NumberFormatException, which the SQLException handler below does
		    	// not catch.
		    	infoDoc.setIdDocumento(Integer.parseInt(rset.getString("ID_DOCUMENTO")));
		    	infoDoc.setCuerpoDocumento(rset.getString("MENSAJE"));
		    	infoDoc.setClaseDocumentoId((Integer.parseInt(rset.getString("CLASE_DOCUMENTO_ID"))));
		    	infoDoc.setTituloDocumento(rset.getString("NOMBRE_DOCUMENTO"));
		    	infoDocList.add(infoDoc);
		    	infoDoc = null;
		     }
		     
		    rset.close();
		    ps.close();
		    
			return infoDocList;
		    
		} catch (SQLException e) {
			logger.fatal(e);
			throw new RuntimeException(e);
		}finally{
			if( conn!= null){
				try {
					conn.close();
				} catch (SQLException e) {
					logger.fatal(e);
				}
			}
		}
	}

	@Override
	public int getIdSecuencial(String secuencial) {

		Connection conn = null;
		// Uses the Oracle-style nextval from DUAL. Each call consumes one value, so a value drawn
		// for an insert that later fails is not handed out again.
		String sql = "Select "+secuencial+".nextval as id From Dual";
		
		try {
			conn = dataSourceComunicacion.getConnection();
			
		    PreparedStatement ps = conn.prepareStatement(sql);
	
		    ResultSet rset =  ps.executeQuery();
		    // A sequence query returns exactly one row. The value is parsed into an int, so a
		    // sequence beyond Integer.MAX_VALUE fails with NumberFormatException.
		    rset.next();
		    int id = Integer.parseInt(rset.getString("id"));
		    
		    return id;
		    
		} catch (SQLException e) {
			logger.fatal(e);
			throw new RuntimeException(e);
		}finally{
			if( conn!= null){
				try {
					conn.close();
				} catch (SQLException e) {
					logger.fatal(e);
				}
			}
		}
	}

	@Override
	public void createInfoDocumentoComMasivo(InfoDocumComunMasiva infoDocComMasiva) {

		Connection conn = null;
		
		String sql  = "insert into info_documento_comun_masiva(id_doc_com_masiva, comunicacion_id , documento_id, puntos_enviar , tipo_envio , estado ,"
				+ "usr_creacion , fe_creacion) "
				+ "values(?,?,?,?,?,?,?,?)";
		
		try {
			conn = dataSourceComunicacion.getConnection();
			
		    PreparedStatement ps = conn.prepareStatement( sql );
		    // This id is the value later written as docum_comun_masiva_id when
		    // createInfoDocumentoComHistorial takes its mass-send path.
		    ps.setLong(1, infoDocComMasiva.getIdDocComunMasiva());
		    ps.setLong(2, infoDocComMasiva.getInfoComunicacion().getIdComunicacion()); 
		    ps.setLong(3, infoDocComMasiva.getInfoDocumento().getIdDocumento());
		    ps.setString(4, infoDocComMasiva.getDestinatarios()); //IDs de los destinatarios a enviar la comunicacion
		    ps.setString(5, infoDocComMasiva.getTipoEnvio()); 
		    ps.setString(6, infoDocComMasiva.getEstado());
		    ps.setString(7, infoDocComMasiva.getUsrCreacion());
		    ps.setTimestamp(8, infoDocComMasiva.getFeCreacion());
		    
		    int resultado = ps.executeUpdate();
		    ps.close();
		    
		    if(resultado != 0){
		    	conn.commit();
		    }else{
		    	conn.rollback();
		    }
		    conn.close();
	   
		}catch(SQLException sqle){
			logger.fatal(sqle);
			throw new RuntimeException(sqle);
		}finally{
			if(conn != null)
				try {
					conn.close();
				} catch (SQLException e) {
					logger.fatal(e);
				}
		}
	}

	@Override
	public ArrayList<Integer> getComunicacionesNoEnviadas(String empresaCod) {
		
		Connection conn = null;
		
		try{
			// Selects pending outgoing 'NO MASIVO' messages for one company. The status filters
			// are fixed literals and only empresa_cod is bound.
			String sql = "select *from info_mensaje where tipo_mensaje = 'OUT' and origen_mensaje = 'WELLATEC' and codigo_mensaje = 'NO MASIVO' and estado_mensaje = 'Pendiente'"
					+ "and empresa_cod = ?";
			conn = dataSourceComunicacion.getConnection();
			
		    PreparedStatement ps = conn.prepareStatement(sql);
		    ps.setString(1, empresaCod);
	
		    ResultSet rset =  ps.executeQuery();
		    
		    ArrayList<Integer> listaIds = new ArrayList<>();
		    while(rset.next()){
		    	// Collects the DOCUM_COMU_ID of each pending row. The list is empty when nothing
		    	// is pending, and a null id fails in parseInt.
		    	listaIds.add(Integer.parseInt(rset.getString("DOCUM_COMU_ID")));
		    }
		    
		    rset.close();
		    ps.close();
		    
			return listaIds;
		    
		} catch (SQLException e) {
			logger.fatal(e);
			throw new RuntimeException(e);
		}finally{
			if( conn!= null){
				try {
					conn.close();
				} catch (SQLException e) {
					logger.fatal(e);
				}
			}
		}
	}

	@Override
	public InfoDocumentoComHistorial getInfoDocumentoComunicacionHistById(int uid) {
		
		Connection conn = null;
		
		try{
			// uid is concatenated rather than bound; being an int, it can only add digits to the
			// SQL.
			String sql = "select *from info_documento_comun_hist where documento_comunicacion_id = "+uid;
			
			conn = dataSourceComunicacion.getConnection();
			
		    PreparedStatement ps = conn.prepareStatement(sql);
	
		    ResultSet rset =  ps.executeQuery();
		    
		    InfoDocumentoComHistorial idc = new InfoDocumentoComHistorial();
		    // If several history rows share the document-communication id, the last one read wins.
		    // With no rows, the returned object keeps whatever id its constructor leaves.
		    while(rset.next()){
		    	idc.setIdDocumentoComHistorial(Integer.parseInt(rset.getString("ID_DOC_COM_HISTORIAL")));
		    }
		    
		    rset.close();
		    ps.close();
		    
			return idc;
		    
		} catch (SQLException e) {
			logger.fatal(e);
			throw new RuntimeException(e);
		}finally{
			if( conn!= null){
				try {
					conn.close();
				} catch (SQLException e) {
					logger.fatal(e);
				}
			}
		}
	}

	@Override
	public void updateInfoDocumentoComHistorial(InfoDocumentoComHistorial infoDocComHist) {
		Connection conn = null;
		try{
			// Only estado and observacion change, and the history id is appended to the SQL text.
			// The row count is not checked, so an id that matches no row changes nothing and
			// raises no error.
			String sql = "update info_documento_comun_hist set estado = ? , observacion = ? where id_doc_com_historial = "
					+ infoDocComHist.getIdDocumentoComHistorial();
			
			conn = dataSourceComunicacion.getConnection();
			
		    PreparedStatement ps = conn.prepareStatement(sql);
		    ps.setString(1, infoDocComHist.getEstado());
		    ps.setString(2, infoDocComHist.getObservacion());
	
		    ps.executeUpdate();
		    
		    ps.close();
			    
		} catch (SQLException e) {
			logger.fatal(e);
			throw new RuntimeException(e);
		}finally{
			if( conn!= null){
				try {
					conn.close();
				} catch (SQLException e) {
					logger.fatal(e);
				}
			}
		}
		
	}
	
	public void updateInfoDocumentoComHistorialEstadoEnvio(int uid, int isOcupado){
		
		Connection conn = null;
		String estado;
		String seguimiento;
		String observacion;
		String estadoEquipo;
		Timestamp fechaFinalizacion;

		// isOcupado selects one of four fixed states. 1 marks the send in progress and the
		// equipment busy ('S'). 2 marks it sent, frees the equipment and stamps fe_finalizacion
		// with Utilidades.getDateActual(). 3 leaves it pending because the equipment was busy. Any
		// other value records that there were no recipients.
		if(isOcupado == 1){
			estado = "Enviando";
			seguimiento = "Procesando";
			observacion = "Comunicacion se realiza correctamente";
			estadoEquipo = "S";
			fechaFinalizacion = null;
		}
		else if(isOcupado == 2){
			estado = "Enviado";
			seguimiento = "Procesado";
			observacion = "Comunicacion finalizada";
			estadoEquipo = "N";
			fechaFinalizacion = Utilidades.getDateActual();
		}else if(isOcupado == 3){
			estado = "Pendiente";
			seguimiento = "No Procesado";
			observacion = "Comunicacion Pendiente : Equipo Ocupado";
			estadoEquipo = "N";
			fechaFinalizacion = null;
		}
		else{
			estado = "Sin Envio";
			seguimiento = "No Procesado";
			observacion = "No existen destinatarios a Enviar ";
			estadoEquipo = "N";
			fechaFinalizacion = null;
		}
		
		try{
			String sql = "update info_documento_comun_hist "
					 + "   set    estado = ? ,    seguimiento = ? ,    fe_finalizacion = ? ,   EQUIPO_OCUPADO = ? ,   observacion = ? "
					 + "   where id_doc_com_historial = ?";
			
			conn = dataSourceComunicacion.getConnection();
			
		    PreparedStatement ps = conn.prepareStatement(sql);
		    
		    ps.setString(1, estado);
		    ps.setString(2, seguimiento);
		    // Binding a null Timestamp writes NULL, so fe_finalizacion is cleared in every case
		    // except isOcupado 2.
		    ps.setTimestamp(3, fechaFinalizacion);
		    ps.setString(4, estadoEquipo);
		    ps.setString(5, observacion);
		    // uid is the id_doc_com_historial key of the row to update, bound as a long.
		    ps.setLong(6, uid);
		    
		    ps.executeUpdate();
		    
		    ps.close();
		   
		} catch (SQLException e) {
			logger.fatal(e);
			throw new RuntimeException(e);
		}finally{
			if( conn!= null){
				try {
					conn.close();
				} catch (SQLException e) {
					logger.fatal(e);
				}
			}
		}
	}
	
	public boolean obtenerEstadoEquipo(){
		
		Connection conn = null;
		
		boolean disponible = false;
		int numero = 0;
		
		try{
			// Counts history rows still marked busy with 'S'. A row set busy by an isOcupado 1
			// update keeps this count at 1, making the method return false until that row is moved
			// to state 2, 3 or another value.
			String sql = "select count(*) as disponible from info_documento_comun_hist where EQUIPO_OCUPADO = 'S'";
			
			conn = dataSourceComunicacion.getConnection();
			
		    PreparedStatement ps = conn.prepareStatement(sql);
	
		    ResultSet rset =  ps.executeQuery();
		    
		    while(rset.next()){
		    	numero = Integer.parseInt(rset.getString("disponible"));
		    }
		    
		    // The equipment counts as available only when no busy row exists, that is, when the
		    // count is exactly 0.
		    disponible = numero == 0 ? true : false;
		    
		    rset =  ps.executeQuery();
		    rset.close();
		    ps.close();
		    
			return disponible; 
		    
		} catch (SQLException e) {
			logger.fatal(e);
			throw new RuntimeException(e);
		}finally{
			if( conn!= null){
				try {
					conn.close();
				} catch (SQLException e) {
					logger.fatal(e);
				}
			}
		}
	}

}
