/*
 * Bundles one GPS, OBD, pose and acceleration record into a single message. Each part stays null
 * until its setter is called.
 */
package com.lornenex.app.lib.parse.control.entity;

public class HDM7Message {

  private GPSInfo gpsInfo;
  private OBDInfo obdInfo;
  private PoseInfo poseInfo;
  private AccSpeedInfo speedInfo;

  public GPSInfo getGpsInfo() {
    return gpsInfo;
  }

  public OBDInfo getObdInfo() {
    return obdInfo;
  }

  public PoseInfo getPoseInfo() {
    return poseInfo;
  }

  public AccSpeedInfo getSpeedInfo() {
    return speedInfo;
  }

  public void setGpsInfo(GPSInfo gpsInfo) {
    this.gpsInfo = gpsInfo;
  }

  public void setObdInfo(OBDInfo obdInfo) {
    this.obdInfo = obdInfo;
  }

  public void setPoseInfo(PoseInfo poseInfo) {
    this.poseInfo = poseInfo;
  }

  public void setSpeedInfo(AccSpeedInfo speedInfo) {
    this.speedInfo = speedInfo;
  }

  /**
   * poseInfo prints before obdInfo, unlike the field order, and each missing part prints as null.
   */
  @Override
  public String toString() {
    return "HDM7Message{" +
        "gpsInfo=" + gpsInfo +
        ", poseInfo=" + poseInfo +
        ", obdInfo=" + obdInfo +
        ", speedInfo=" + speedInfo +
        '}';
  }
}
