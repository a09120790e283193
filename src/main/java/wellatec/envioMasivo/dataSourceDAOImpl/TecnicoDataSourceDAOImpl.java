/*
 * Builds the SQL text that selects distinct client point IDs matching a set of technical filters,
 * and hands it to another DAO to run. setFiltros must be called first: getQuery appends the AND
 * clauses from getWhere to a fixed join over services, points, persons, roles, offices and
 * locations. When an element type is given without explicit elements, getWhere runs its own lookup
 * through dataSourceTecnico to get the element IDs for an IN clause. getResultados does not run
 * the query itself; it passes the finished text to the ComercialDataSourceDAOImpl it receives.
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

import wellatec.envioMasivo.dataSourceDAO.FiltrosDataSourceDAO;
import wellatec.envioMasivo.objetos.FiltrosTecnico;
import wellatec.envioMasivo.utilidades.Utilidades;

public class TecnicoDataSourceDAOImpl implements FiltrosDataSourceDAO {

    static Logger logger = LogManager.getLogger(TecnicoDataSourceDAOImpl.class);
    /**
     * Null until setFiltros runs; getWhere dereferences it straight away, so calling getWhere or
     * getQuery before setFiltros throws NullPointerException.
     */
    private FiltrosTecnico filtros;
    /**
     * Used only by getElementosPorTipo, so it must be set before any query that filters by element
     * type without explicit elements.
     */
    private DataSource dataSourceTecnico;

    //<editor-fold defaultstate="collapsed" desc="setDataSourceTecnico">
    public void setDataSourceTecnico(DataSource dataSourceTecnico) {
        this.dataSourceTecnico = dataSourceTecnico;
    }
    //</editor-fold>

//<editor-fold defaultstate="collapsed" desc="setFiltros">
    @Override
    public void setFiltros(String[] filtros) {
        this.filtros = new FiltrosTecnico(filtros);
    }
    //</editor-fold>

    // Duplica las comillas simples para que el valor no cierre el literal SQL
    private static String escaparLiteral(String valor) {
        // Example: O'Brien becomes O''Brien, which the database reads back as the single value
        // O'Brien.
        return valor.replace("'", "''");
    }

    // Convierte una lista separada por comas en una lista de literales SQL
    private static String listaLiterales(String valores) {
        StringBuilder lista = new StringBuilder();
        // Each piece is trimmed and quoted, so "12, 34" becomes '12','34'; String.split drops
        // trailing empty pieces, so "12,34," gives the same two values.
        for (String valor : valores.split(",")) {
            // A comma goes before every value except the first.
            if (lista.length() > 0) {
                lista.append(",");
            }
            lista.append("'").append(escaparLiteral(valor.trim())).append("'");
        }
        return lista.toString();
    }

//<editor-fold defaultstate="collapsed" desc="getWhere">
    @Override
    public String getWhere() {
        try {
            // Every clause starts with AND and ends with a space, so the text can be appended
            // directly after the fixed conditions in getQuery.
            String where = "";

            String serviciosElementos = "";
            // Explicit elements win: the database lookup by type runs only when the element list
            // is blank.
            if (!filtros.getElementos().trim().equalsIgnoreCase("")) {
                serviciosElementos = "(" + listaLiterales(filtros.getElementos()) + ")";
            } else if (!filtros.getTipoElemento().trim().equalsIgnoreCase("")) {
                // This performs a database query each time getWhere runs, including each call to
                // getQuery.
                serviciosElementos = "(" + Utilidades.getString(getElementosPorTipo(filtros.getTipoElemento(), filtros.getCodigoEmpresa()), ",") + ")";
            }
            //filtros Comaunes
            if (!filtros.getCodigoEmpresa().trim().equalsIgnoreCase("")) {
                where += "AND i7_.COD_EMPRESA = '" + escaparLiteral(filtros.getCodigoEmpresa()) + "' ";
            }
            if (!filtros.getOficina().trim().equalsIgnoreCase("")) {
                where += "AND i5_.ID_OFICINA = '" + escaparLiteral(filtros.getOficina()) + "' ";
            }
            // Both the column and the value are lowercased and wrapped in %…%, making this a
            // case-insensitive substring match.
            if (!filtros.getLoginCliente().trim().equalsIgnoreCase("")) {
                where += "AND LOWER(i1_.LOGIN) like '%" + escaparLiteral(filtros.getLoginCliente().toLowerCase()) + "%' ";
            }
            if (!filtros.getEstadoPunto().trim().equalsIgnoreCase("") && !filtros.getEstadoPunto().equalsIgnoreCase("Todos")) {
                where += "AND LOWER(i1_.ESTADO) like '%" + escaparLiteral(filtros.getEstadoPunto().toLowerCase()) + "%' ";
            }
            if (!filtros.getEstadoServicio().trim().equalsIgnoreCase("") && !filtros.getEstadoServicio().equalsIgnoreCase("Todos")) {
                where += "AND LOWER(i0_.ESTADO) like '%" + escaparLiteral(filtros.getEstadoServicio().toLowerCase()) + "%' ";
            }
            if (!filtros.getCiudadPunto().trim().equalsIgnoreCase("")) {
                where += "AND LOWER(a4_.NOMBRE_CANTON) like '%" + escaparLiteral(filtros.getCiudadPunto().toLowerCase()) + "%' ";
            }
            if (!filtros.getDireccionPunto().trim().equalsIgnoreCase("")) {
                where += "AND LOWER(i1_.DIRECCION) like '%" + escaparLiteral(filtros.getDireccionPunto().toLowerCase()) + "%' ";
            }

            // Restricts the technical service rows (a12_) to the chosen element IDs.
            if (!serviciosElementos.equalsIgnoreCase("")) {
                where += "AND a12_.ELEMENTO_ID IN " + serviciosElementos + " ";
            }
            if (!filtros.getServicio().trim().equalsIgnoreCase("")) {
                where += " AND i0_.PRODUCTO_ID = '" + escaparLiteral(filtros.getServicio()) + "' ";
            }
            if (!filtros.getCiudad().trim().equalsIgnoreCase("")) {
                where += " AND a4_.ID_CANTON = '" + escaparLiteral(filtros.getCiudad()) + "' ";
            }
            // Walks from the element with that exact name to its subnets, then to the IPs on those
            // subnets, then to the services owning those IPs.
            if (!filtros.getNombrePe().trim().equalsIgnoreCase("")) {
                where += " AND i0_.ID_SERVICIO IN ( SELECT  ise1.ID_SERVICIO FROM INFO_SERVICIO ise1 WHERE ise1.ID_SERVICIO IN ";
                where += " (SELECT ipe.SERVICIO_ID FROM INFO_IP ipe WHERE ipe.SUBRED_ID IN ";
                where += "( SELECT isu.ID_SUBRED  FROM DB_INFRAESTRUCTURA.INFO_SUBRED isu WHERE isu.ELEMENTO_ID IN ";
                where += "( SELECT ie.ID_ELEMENTO FROM INFO_ELEMENTO ie WHERE ie.NOMBRE_ELEMENTO = '" + escaparLiteral(filtros.getNombrePe()) + "')))) ";
            }
            // Keeps services whose PROTOCOLO_ENRUTAMIENTO characteristic value equals the given
            // protocol exactly.
            if (!filtros.getProtocolo().trim().equalsIgnoreCase("")) {
                where += " AND i0_.ID_SERVICIO IN ( SELECT iseP.SERVICIO_ID FROM INFO_SERVICIO_PROD_CARACT iseP ";
                where += " WHERE iseP.PRODUCTO_CARACTERISITICA_ID IN ";
                where += "( SELECT apro.ID_PRODUCTO_CARACTERISITICA FROM ADMI_PRODUCTO_CARACTERISTICA apro WHERE apro.CARACTERISTICA_ID IN ";
                where += "( SELECT aca.ID_CARACTERISTICA FROM ADMI_CARACTERISTICA aca ";
                where += " WHERE aca.DESCRIPCION_CARACTERISTICA = 'PROTOCOLO_ENRUTAMIENTO' )) AND iseP.VALOR = '" + escaparLiteral(filtros.getProtocolo()) + "') ";
            }
            return where;
        } catch (SQLException e) {
            logger.fatal(e);
        }

        // Reached only after a logged SQLException; the empty string leaves the query with just
        // the fixed join conditions.
        return "";
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getQuery">
    @Override
    public String getQuery() {
        // The "--" comments out the rest of its line up to the newline, so only DISTINCT
        // i1_.ID_PUNTO is selected. The joins limit rows to persons whose role type is 'Cliente'.
        // The text ends with a space so getWhere's AND clauses attach cleanly.
        String queryTecnico = "SELECT --i0_.ID_SERVICIO AS ID_SERVICIO0,\n"
                + "distinct (i1_.ID_PUNTO )\n"
                + "FROM INFO_SERVICIO i0_, INFO_PUNTO i1_, INFO_PERSONA i2_, INFO_PERSONA_EMPRESA_ROL i3_,\n"
                + "INFO_EMPRESA_ROL i6_, INFO_OFICINA_GRUPO i5_, INFO_EMPRESA_GRUPO i7_, ADMI_SECTOR a8_,\n"
                + "ADMI_PARROQUIA a9_, ADMI_CANTON a4_, ADMI_ROL a10_, ADMI_TIPO_ROL a11_ , INFO_SERVICIO_TECNICO a12_\n"
                + "WHERE \n"
                + "i1_.ID_PUNTO = i0_.PUNTO_ID AND \n"
                + "i0_.ID_SERVICIO = a12_.SERVICIO_ID AND "
                + "i1_.PERSONA_EMPRESA_ROL_ID = i3_.ID_PERSONA_ROL \n"
                + "AND i3_.PERSONA_ID = i2_.ID_PERSONA AND \n"
                + "i3_.EMPRESA_ROL_ID = i6_.ID_EMPRESA_ROL AND \n"
                + "i3_.OFICINA_ID = i5_.ID_OFICINA AND \n"
                + "i5_.EMPRESA_ID = i7_.COD_EMPRESA AND \n"
                + "i6_.EMPRESA_COD = i7_.COD_EMPRESA AND \n"
                + "i6_.ROL_ID = a10_.ID_ROL AND\n"
                + "a10_.TIPO_ROL_ID = a11_.ID_TIPO_ROL AND \n"
                + "a11_.DESCRIPCION_TIPO_ROL = 'Cliente' AND \n"
                + "i1_.SECTOR_ID = a8_.ID_SECTOR AND \n"
                + "a8_.PARROQUIA_ID = a9_.ID_PARROQUIA AND \n"
                + "a9_.CANTON_ID = a4_.ID_CANTON ";

        // getWhere is rebuilt on every call rather than cached.
        queryTecnico += this.getWhere();

        return queryTecnico;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getElementosPorTipo">
    private ArrayList<String> getElementosPorTipo(String idTipoElemento, String empresa) throws SQLException {
        Connection conn = null;
        // The value passed as idTipoElemento is bound to re.elemento_id_a, so the result is the
        // active elements related to it as elemento_id_b.
        String sql = "select e.id_elemento from info_elemento e,info_relacion_elemento re,admi_modelo_elemento a,admi_tipo_elemento b where e.id_elemento = re.elemento_id_b and e.modelo_elemento_id = a.id_modelo_elemento and a.tipo_elemento_id = b.id_tipo_elemento ";

        // Only for company code "18" are the results further limited to elements whose type name
        // is 'OLT'.
        if (empresa.equalsIgnoreCase("18")) {
            sql += "and b.nombre_tipo_elemento = 'OLT' ";
        }
        sql += "and re.elemento_id_a = ? and e.estado = 'Activo'";
        try {
            // The connection is closed in the finally block whether the lookup succeeds or fails.
            conn = dataSourceTecnico.getConnection();
            PreparedStatement ps = conn.prepareStatement(sql);
            ps.setString(1, idTipoElemento);
            ResultSet rs = ps.executeQuery();

            ArrayList<String> interfaz = new ArrayList<>();
            while (rs.next()) {
                // IDs are read as strings because they are later spliced into the IN list.
                interfaz.add(rs.getString("ID_ELEMENTO"));
            }
            rs.close();
            ps.close();
            return interfaz;

        } catch (SQLException e) {
            logger.fatal(e);
            // The exception is rethrown unchecked, so it passes through getWhere's SQLException
            // catch and is logged and turned into an empty list by getResultados.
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
    //</editor-fold>

//<editor-fold defaultstate="collapsed" desc="getResultados">
    @Override
    public ArrayList<Integer> getResultados(Object o) {
        // The argument must be a ComercialDataSourceDAOImpl; any other type throws
        // ClassCastException here, before the try block.
        ComercialDataSourceDAOImpl com = (ComercialDataSourceDAOImpl) o;
        try {
            return com.getResultadoQuery(this.getQuery());
        } catch (Exception e) {
            logger.fatal(e);
        }
        // Any failure is logged and yields an empty list, so an empty result can mean either no
        // matching points or an error.
        return new ArrayList<>();
    }
    //</editor-fold>
}
