// Stand-in for the management server's API type: a task running on the server.
package com.vmware.openstack.apitypes;

import java.util.List;

public class TaskRead {
   public enum Status {
      COMPLETED
   }

   private String target;
   private Status status;
   private Double progress;
   private String errorMessage;
   private List<String> failNodes;

   public String getTarget() {
      return target;
   }

   public void setTarget(String target) {
      this.target = target;
   }

   public Status getStatus() {
      return status;
   }

   public void setStatus(Status status) {
      this.status = status;
   }

   public Double getProgress() {
      return progress;
   }

   public void setProgress(Double progress) {
      this.progress = progress;
   }

   public String getErrorMessage() {
      return errorMessage;
   }

   public void setErrorMessage(String errorMessage) {
      this.errorMessage = errorMessage;
   }

   public List<String> getFailNodes() {
      return failNodes;
   }

   public void setFailNodes(List<String> failNodes) {
      this.failNodes = failNodes;
   }
}
