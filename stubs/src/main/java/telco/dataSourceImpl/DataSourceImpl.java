/*
 * Sets every info_mensaje row of one communication id to 'No Enviado' through the injected
 * DataSource.
 */
package telco.dataSourceImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Stand-in for the telco SMS library's data access to the SMS it records (info_mensaje).
 */
public class DataSourceImpl {
    private DataSource dataSource;

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void updateByDocComId(int docComId) {
        String sql = "update info_mensaje set estado_mensaje = 'No Enviado' where docum_comu_id = ?";
        try (Connection conn = dataSource.getConnection(); PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setInt(1, docComId);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
