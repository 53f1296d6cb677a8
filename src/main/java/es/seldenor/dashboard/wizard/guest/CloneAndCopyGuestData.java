/*
 * Holds the values that the clone and copy wizards collect across their pages and read in finish:
 * source guest id, new guest id, description, target pool and destination volume id.
 */
package es.seldenor.dashboard.wizard.guest;

import es.sellenex.dashboard.wizard.WizardData;
import es.seldenor.dashboard.beans.Pool;

public class CloneAndCopyGuestData extends WizardData {

   String srcGuestId;
   String dstGuestId;
   /**
    * description, parent_uuid and dstVolumeId start as empty strings, while srcGuestId, dstGuestId
    * and pool stay null until something sets them.
    */
   String description = "";
   String parent_uuid = "";
   Pool pool;
   String dstVolumeId = "";

   public String getSrcGuestId() {
      return srcGuestId;
   }

   public void setSrcGuestId(String srcGuestId) {
      this.srcGuestId = srcGuestId;
   }

   /**
    * getCloneId/setCloneId and getDstGuestId/setDstGuestId read and write the same dstGuestId
    * field, so a value set through either pair is seen by both.
    */
   public String getCloneId() {
      return dstGuestId;
   }

   public void setCloneId(String cloneId) {
      this.dstGuestId = cloneId;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public String getParent_uuid() {
      return parent_uuid;
   }

   public void setParent_uuid(String parent_uuid) {
      this.parent_uuid = parent_uuid;
   }

   public String getDstGuestId() {
      return dstGuestId;
   }

   public void setDstGuestId(String dstGuestId) {
      this.dstGuestId = dstGuestId;
   }

   public Pool getPool() {
      return pool;
   }

   public void setPool(Pool pool) {
      this.pool = pool;
   }

   public String getDstVolumeId() {
      return dstVolumeId;
   }

   public void setDstVolumeId(String dstVolumeId) {
      this.dstVolumeId = dstVolumeId;
   }
}
