/*
 * Holds one track point of a recording: float latitude, longitude, speed and angle; string
 * hemisphere flags and status; raw rmc text; an isZXS flag; and video_id. VideoParseStateInfo
 * passes its v_id to the DAO query that loads its list of these points. Primitive fields read 0.0
 * or false when unset, while track_id and video_id are boxed and may be null.
 */
package com.lornenex.app.lib.parse.control.entity;

import org.jetbrains.annotations.NotNull;

/**
 * M7 录像文件的轨迹数据实体
 */
public class VideoTrackInfo {
  /** 轨道id */
  private Long track_id;
  /** 纬度 */
  private float latitude;
  /** 经度 */
  private float longitude;
  /** 原始数据 */
  private String rmc;
  private boolean isZXS;
  /** 外键id */
  @NotNull
  private Long video_id;
  /** 速度 */
  private float speed;
  /** 南北标志 */
  private String nsind;
  /** 东西标志 */
  private String ewind;
  /** 状态 */
  private String status;
  /** 角度 */
  private float angle;

  /**
   * Parameters follow field declaration order, so the four floats are not grouped together and
   * swapping two of them still compiles.
   */
  public VideoTrackInfo(Long track_id, float latitude, float longitude, String rmc, boolean isZXS,
      @NotNull Long video_id, float speed, String nsind, String ewind, String status, float angle) {
    this.track_id = track_id;
    this.latitude = latitude;
    this.longitude = longitude;
    this.rmc = rmc;
    this.isZXS = isZXS;
    this.video_id = video_id;
    this.speed = speed;
    this.nsind = nsind;
    this.ewind = ewind;
    this.status = status;
    this.angle = angle;
  }

  public VideoTrackInfo() {
  }

  public float getAngle() {
    return angle;
  }

  public String getEwind() {
    return ewind;
  }

  public boolean getIsZXS() {
    return isZXS;
  }

  public float getLatitude() {
    return latitude;
  }

  public float getLongitude() {
    return longitude;
  }

  public String getNsind() {
    return nsind;
  }

  public String getRmc() {
    return rmc;
  }

  public float getSpeed() {
    return speed;
  }

  public String getStatus() {
    return status;
  }

  public Long getTrack_id() {
    return track_id;
  }

  public Long getVideo_id() {
    return video_id;
  }

  public void setAngle(float angle) {
    this.angle = angle;
  }

  public void setEwind(String ewind) {
    this.ewind = ewind;
  }

  public void setIsZXS(boolean isZXS) {
    this.isZXS = isZXS;
  }

  public void setLatitude(float latitude) {
    this.latitude = latitude;
  }

  public void setLongitude(float longitude) {
    this.longitude = longitude;
  }

  public void setNsind(String nsind) {
    this.nsind = nsind;
  }

  public void setRmc(String rmc) {
    this.rmc = rmc;
  }

  public void setSpeed(float speed) {
    this.speed = speed;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setTrack_id(Long track_id) {
    this.track_id = track_id;
  }

  /**
   * Accepts null without any check.
   */
  public void setVideo_id(Long video_id) {
    this.video_id = video_id;
  }

  @Override
  public String toString() {
    // An unset float prints as 0.0. Strings are quoted, so a null string shows as 'null'.
    return "VideoTrackInfo{" +
        "track_id=" + track_id +
        ", latitude=" + latitude +
        ", longitude=" + longitude +
        ", rmc='" + rmc + '\'' +
        ", isZXS=" + isZXS +
        ", video_id=" + video_id +
        ", speed=" + speed +
        ", nsind='" + nsind + '\'' +
        ", ewind='" + ewind + '\'' +
        ", status='" + status + '\'' +
        ", angle=" + angle +
        '}';
  }
}
