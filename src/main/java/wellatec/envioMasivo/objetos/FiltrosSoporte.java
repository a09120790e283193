/*
 * Holds the five text filters of the support module. The constructor sets all of them, and they
 * can be changed later through setters, with no validation.
 */
package wellatec.envioMasivo.objetos;

/**
 * Clase usada para pasar parametros de los filtros para el modulo Soporte
 */

public class FiltrosSoporte {

   // Soporte
   private String idCaso;
   private String estadoCaso;
   private String empresaCaso;
   private String ciudadAsignado;
   private String departamentoAsignado;

   /**
    * The company argument comes last, after the assigned department, even though its field is
    * declared third. All five parameters are String, so callers must follow this parameter order
    * exactly.
    */
   public FiltrosSoporte(String idCaso, String estadoCaso, String ciudadAsignado, String departamentoAsignado, String empresaCaso) {
      this.idCaso = idCaso;
      this.estadoCaso = estadoCaso;
      this.empresaCaso = empresaCaso;
      this.ciudadAsignado = ciudadAsignado;
      this.departamentoAsignado = departamentoAsignado;
   }

   public String getIdCaso() {
      return idCaso;
   }

   public void setIdCaso(String idCaso) {
      this.idCaso = idCaso;
   }

   public String getEstadoCaso() {
      return estadoCaso;
   }

   public void setEstadoCaso(String estadoCaso) {
      this.estadoCaso = estadoCaso;
   }

   public String getEmpresaCaso() {
      return empresaCaso;
   }

   public void setEmpresaCaso(String empresaCaso) {
      this.empresaCaso = empresaCaso;
   }

   public String getCiudadAsignado() {
      return ciudadAsignado;
   }

   public void setCiudadAsignado(String ciudadAsignado) {
      this.ciudadAsignado = ciudadAsignado;
   }

   public String getDepartamentoAsignado() {
      return departamentoAsignado;
   }

   public void setDepartamentoAsignado(String departamentoAsignado) {
      this.departamentoAsignado = departamentoAsignado;
   }

}
