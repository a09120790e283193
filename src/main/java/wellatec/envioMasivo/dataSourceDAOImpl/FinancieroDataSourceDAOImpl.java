/*
 * Builds a parameterized SQL query that selects distinct point IDs (PUNTO.ID_PUNTO) tied to
 * internet services, and runs it through the ComercialDataSourceDAOImpl passed to getResultados.
 * setFiltros2 must run first, or the filter field is null when the query is built. getQuery
 * concatenates a fixed join, then getWhere appends optional conditions and refills the list field
 * with the bind values in the order of their placeholders. So list only matches a query after
 * getQuery has built it. When the company prefix equals TTCO (ignoring case), the service-history
 * table, its join, its text condition and the activation-date filter are all left out.
 */
package wellatec.envioMasivo.dataSourceDAOImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import wellatec.envioMasivo.dataSourceDAO.FiltrosDataSourceDAO;
import wellatec.envioMasivo.objetos.FiltrosFinanciero;

public class FinancieroDataSourceDAOImpl implements FiltrosDataSourceDAO {
	
	static Logger logger  = LogManager.getLogger( FinancieroDataSourceDAOImpl.class );
	// ********* DTO's **********/ 
	private FiltrosFinanciero filtrosFinanciero;
	// valores de los parametros de getWhere, en el orden de sus ?
	private List<Object> list;
	
	// Not used: the filters are set through setFiltros2
	@Override
	public void setFiltros(String[] filtros){
		return;
	}
	
	public void setFiltros2(String[] filtros){
		// The array needs at least 11 entries, or this throws ArrayIndexOutOfBoundsException;
		// indices 0 to 10 go positionally to the constructor.
		filtrosFinanciero = new FiltrosFinanciero(filtros[0],filtros[1],filtros[2],filtros[3],filtros[4],filtros[5],filtros[6],filtros[7],filtros[8],filtros[9],filtros[10]);
	}	

	@Override
	public String getWhere(){
		// The list is recreated on each call, so bind values from an earlier query never pile up.
		list = new ArrayList<Object>();
		// Any exception is logged and rethrown as RuntimeException, such as a NullPointerException
		// when the filter field is unset or a getter returns null.
		try{
			String where = "";
			//empresa
			if(!filtrosFinanciero.getCodigoEmpresa().trim().equalsIgnoreCase("")){ 
				where = where + " and EMPRESA_ROL.EMPRESA_COD = ?";
				// Each value is added right after its placeholder is appended, so the list order
				// always equals the placeholder order in the final SQL.
				list.add(filtrosFinanciero.getCodigoEmpresa());
			}
			//oficina
			if(!filtrosFinanciero.getOficinaCliente().trim().equalsIgnoreCase("")){
				where = where + " and OFICINA_GRUPO.ID_OFICINA IN ("+parametros(filtrosFinanciero.getOficinaCliente())+")";
			}
			//FormaPago
			if(!filtrosFinanciero.getFormaPago().trim().equalsIgnoreCase("") && !filtrosFinanciero.getFormaPago().equalsIgnoreCase("10")) {
				where = where + " and FORMA_PAGO.ID_FORMA_PAGO = ?";
				list.add(filtrosFinanciero.getFormaPago());
			}
			//Bancos o tarjetas
			if(!filtrosFinanciero.getBancosTarjetas().trim().equalsIgnoreCase("")){
				// The banks/cards list is used only when formaPago is exactly "3" (bank IDs) or
				// "10" (account type IDs); for any other value it binds nothing. Example:
				// formaPago "3" and bancosTarjetas "5,7" add FORMA_PAGO.ID_FORMA_PAGO = ? with
				// "3", then BANCO_ID IN (?,?) with "5" and "7".
				if(filtrosFinanciero.getFormaPago().equalsIgnoreCase("3")) {
					where = where + " and VISTA_BCO_CTA.BANCO_ID IN ("+parametros(filtrosFinanciero.getBancosTarjetas())+")";
				}
				if(filtrosFinanciero.getFormaPago().equalsIgnoreCase("10")) {
					where = where + " and VISTA_BCO_CTA.TIPO_CUENTA_ID IN ("+parametros(filtrosFinanciero.getBancosTarjetas())+")";
				}
			}
			//tipoNegocioCliente	 
			if(!filtrosFinanciero.getTipoNegocioCliente().trim().equalsIgnoreCase("") ){
				where = where + " and TIPO_NEGOCIO.ID_TIPO_NEGOCIO = ?";
				list.add(filtrosFinanciero.getTipoNegocioCliente());
			}			
			//facturaAbierta 
			if(!filtrosFinanciero.getFacturaAbierta().trim().equalsIgnoreCase("")){
				where = where + " and VISTA_FACTURAS_ABIERTAS.facturas_abiertas >= ?";
				list.add(filtrosFinanciero.getFacturaAbierta());
			}		
			//saldoCliente
			if(!filtrosFinanciero.getSaldoCliente().trim().equalsIgnoreCase("")){
				where = where + " and VISTA_SALDOS.SALDO >= ?";
				// With no minimum balance given, the else branch still limits results to points
				// with a positive balance.
				list.add(filtrosFinanciero.getSaldoCliente());
			}else{
				where = where + " and VISTA_SALDOS.SALDO > 0"; 
			}							
			//estadoServicio
			if(!filtrosFinanciero.getEstadoServicio().trim().equalsIgnoreCase("")){
				where = where + " and SERVICIO.ESTADO = ? ";
				// With no state given, the else branch falls back to services in state 'Activo',
				// so a service-state condition is always present.
				list.add(filtrosFinanciero.getEstadoServicio());
			}else{
				where = where + " and SERVICIO.ESTADO = 'Activo' "; 
			}	
			
			// For TTCO the activation-date filter is skipped, because SERVICIO_HISTORIAL is not
			// joined in getQuery for that prefix.
			if(!filtrosFinanciero.getPrefijoEmpresa().equalsIgnoreCase("TTCO")){
				if(!filtrosFinanciero.getFeActivacion().trim().equalsIgnoreCase("")){
					// Keeps only the text before the first "T", so a value like yyyy/mm/ddThh:mm
					// becomes yyyy/mm/dd, matching the to_date mask.
					String fecha[] = filtrosFinanciero.getFeActivacion().split("T");
					if(fecha[0]!=null){
						where = where + " and SERVICIO_HISTORIAL.FE_CREACION <= to_date(?,'yyyy/mm/dd') ";
						list.add(fecha[0]);
					}
				}
			}

			// The billing-cycle filter keeps a client only if its role has an active
			// CICLO_FACTURACION characteristic whose value equals the given cycle.
			if(!filtrosFinanciero.getCicloFactura().trim().equalsIgnoreCase("")){
				where = where + " and Exists (Select 1 "+
								"            from DB_COMERCIAL.INFO_PERSONA_EMPRESA_ROL_CARAC iperc, "+
								"                 DB_COMERCIAL.ADMI_CARACTERISTICA ac "+
								"            where iperc.PERSONA_EMPRESA_ROL_ID=PERSONA_EMPRESA_ROL.ID_PERSONA_ROL "+
								"             and AC.ID_CARACTERISTICA=IPERC.CARACTERISTICA_ID "+
								"             and iperc.ESTADO='Activo' "+
								"             and IPERC.VALOR = ? "+
								"             and AC.DESCRIPCION_CARACTERISTICA='CICLO_FACTURACION') ";
				list.add(filtrosFinanciero.getCicloFactura());
			}

			// The fragment starts with " and" because getQuery appends it after its fixed
			// conditions; it is never empty, since the balance and state conditions are always
			// added.
			return where;
		}catch(Exception e){
			logger.fatal(e);
			throw new RuntimeException(e);
		}
	} 

	// un ? por cada valor de la lista separada por comas
	private String parametros(String valores){
		// Splits a comma list, binds each trimmed item and returns one placeholder per item.
		// Example: "4, 9 ,12" yields "?,?,?" and adds "4", "9" and "12". It relies on getWhere
		// having created the list first.
		String signos = "";
		for(String valor : valores.split(",")){
			signos += signos.isEmpty() ? "?" : ",?";
			list.add(valor.trim());
		}
		return signos;
	}
	
	/********************** GET QUERY **********************/
	@Override
	public String getQuery(){
		// DISTINCT collapses the rows repeated by the many joins (plans, details, history) into
		// one per point. For TTCO, the history table line becomes a blank line.
		String query = "SELECT DISTINCT\n"+
        "       PUNTO.ID_PUNTO\n\n" +  
        "  FROM INFO_PERSONA             PERSONA,\n" +
        "       INFO_PERSONA_EMPRESA_ROL PERSONA_EMPRESA_ROL,\n" +
        "       INFO_EMPRESA_ROL         EMPRESA_ROL,\n" +
        "       INFO_OFICINA_GRUPO       OFICINA_GRUPO,       \n" +
        "       INFO_SERVICIO            SERVICIO,\n" +
        ((!filtrosFinanciero.getPrefijoEmpresa().equalsIgnoreCase("TTCO"))?"       INFO_SERVICIO_HISTORIAL  SERVICIO_HISTORIAL,\n":"\n") +
        "       INFO_PLAN_CAB            PLANC,\n" + 
        "       INFO_PLAN_DET            PLAND,\n" +
        "       ADMI_PRODUCTO            PRODUCTO,       \n" +
        "       INFO_CONTRATO            CONTRATO,\n" +
        "       ADMI_FORMA_PAGO          FORMA_PAGO,       \n" +
        "       INFO_PUNTO               PUNTO,      \n" + 
        "       ADMI_ROL                 ROL,\n" + 
        "       ADMI_TIPO_NEGOCIO        TIPO_NEGOCIO,       \n" + 
        "       INFO_PUNTO_SALDO         VISTA_SALDOS,\n" + 
        "       VISTA_FACTURAS_ABIERTAS  VISTA_FACTURAS_ABIERTAS,\n" +
        "       VISTA_BANCO_Y_TIPO_CTA   VISTA_BCO_CTA\n" + 
        " WHERE\n" +
        " \n" +           
        " PUNTO.PERSONA_EMPRESA_ROL_ID           = PERSONA_EMPRESA_ROL.ID_PERSONA_ROL\n" +
        " AND PUNTO.TIPO_NEGOCIO_ID              = TIPO_NEGOCIO.ID_TIPO_NEGOCIO\n" +
        " AND PERSONA_EMPRESA_ROL.PERSONA_ID     = PERSONA.ID_PERSONA\n" + 
        " AND PERSONA_EMPRESA_ROL.EMPRESA_ROL_ID = EMPRESA_ROL.ID_EMPRESA_ROL \n" + 
        " AND EMPRESA_ROL.ROL_ID = ROL.ID_ROL\n" +
        " AND PERSONA_EMPRESA_ROL.OFICINA_ID     = OFICINA_GRUPO.ID_OFICINA\n" + 
        " AND CONTRATO.PERSONA_EMPRESA_ROL_ID    = PERSONA_EMPRESA_ROL.ID_PERSONA_ROL\n" + 
        " AND FORMA_PAGO.ID_FORMA_PAGO           = CONTRATO.FORMA_PAGO_ID\n" +
        " AND VISTA_SALDOS.PUNTO_ID              = PUNTO.ID_PUNTO\n" + 
        " AND VISTA_FACTURAS_ABIERTAS.punto_id   = PUNTO.ID_PUNTO \n" +
        " AND VISTA_BCO_CTA.CONTRATO_ID          = CONTRATO.ID_CONTRATO\n" +              
        "  \n" +
        " AND PUNTO.ID_PUNTO                     = SERVICIO.PUNTO_ID\n" ;
        if(!filtrosFinanciero.getPrefijoEmpresa().equalsIgnoreCase("TTCO")){
			query+=" AND SERVICIO_HISTORIAL.SERVICIO_ID     = SERVICIO.ID_SERVICIO\n";
		}else{
			query+="\n";
		}

		query+= " \n" +
        " AND SERVICIO.PLAN_ID                   = PLANC.ID_PLAN\n" +
        " AND PLANC.ID_PLAN                      = PLAND.PLAN_ID\n" +
        " AND PLAND.PRODUCTO_ID                  = PRODUCTO.ID_PRODUCTO\n" +
        " \n" +
        " AND PRODUCTO.NOMBRE_TECNICO = 'INTERNET'\n" +
        " AND SERVICIO.ES_VENTA       = 'S' \n" +
        " AND ROL.DESCRIPCION_ROL     <> 'Cliente Canal'\n" + 
        ((!filtrosFinanciero.getPrefijoEmpresa().equalsIgnoreCase("TTCO"))?" AND upper(SEARCH_LONG_SERVICIO_HISTORIAL(SERVICIO_HISTORIAL.rowid)) like '%CONFIRMO%'  \n":"\n") +
        " AND PLANC.NOMBRE_PLAN  not like '%Edicion Limitada%' \n" +  
        " AND CONTRATO.ESTADO         = 'Activo' \n" ;

        // Keeps only the highest ID_SERVICIO among the point's internet services in Activo, Cancel
        // or In-Corte, so older services of the same point are excluded.
        query+= " AND SERVICIO.ID_SERVICIO = (SELECT MAX(A.ID_SERVICIO)\n" +
						"\t\t\t\t\t\t    FROM\n" +
						"\t\t\t\t\t\t    INFO_SERVICIO A,\n" +
						"\t\t\t\t\t\t    INFO_PLAN_CAB B,\n" +
						"\t\t\t\t\t\t    INFO_PLAN_DET C,\n" +
						"\t\t\t\t\t\t    ADMI_PRODUCTO D\n" +
						"\t\t\t\t\t\t    WHERE\n" +
						"\t\t\t\t\t\t    A.PUNTO_ID = PUNTO.ID_PUNTO AND\n" +
						"\t\t\t\t\t\t    A.PLAN_ID  = B.ID_PLAN AND\n" +
						"\t\t\t\t\t\t    B.ID_PLAN  = C.PLAN_ID AND\n" +
						"\t\t\t\t\t\t    C.PRODUCTO_ID = D.ID_PRODUCTO AND\n" +
						"\t\t\t\t\t\t    D.NOMBRE_TECNICO = 'INTERNET' AND\n" +
						"\t\t\t\t\t\t    A.ESTADO IN ('Activo','Cancel','In-Corte'))";
		// getWhere runs last and also rebuilds the list, so the list is only valid for this query
		// after this call.
		query += getWhere();
		return query;
	}
	/********************** END **********************/	
	
	@Override
	public ArrayList<Integer> getResultados(Object dbSQLType){
		// dbSQLType must be a ComercialDataSourceDAOImpl, or the cast throws ClassCastException.
		ComercialDataSourceDAOImpl com = (ComercialDataSourceDAOImpl) dbSQLType;
		ArrayList<Integer> id_puntos  = new ArrayList<Integer>();
		try{
			// Building the query first is what fills the list that is passed as the bind values
			// below.
			String query = getQuery();
			int iter=0;
			int cont=0;
			// retry up to 5 times, one second apart, while the query returns nothing
			do{
				id_puntos = com.getResultadoQuery(query, list.toArray());
				cont = id_puntos.size();
				// The query runs at most five times in total; if every run returns nothing, the
				// empty list from the last run is returned.
				if(cont==0 && iter<5){
					Thread.sleep(1000);
				}
				iter++;
			}while(cont==0 && iter<5);
		}catch(InterruptedException e){                
			logger.fatal(e);    
		}
		return id_puntos;
	}
}
