/*
 * Stores one GPS sample as unparsed strings: north/south and east/west indicators, latitude,
 * longitude, speed, altitude, and GPS and Beidou satellite counts, plus a nullable id and v_id.
 * Values are kept exactly as supplied, with no range check or conversion. M7VideoFile loads its
 * list of these by passing its v_id to a DAO query, and HDM7Message holds a single instance.
 */
package com.lornenex.app.lib.parse.control.entity;

public class GPSInfo {

  private Long id;

  /**
   * v_id is set independently of id and never derived from it; both are boxed Longs and may be
   * null.
   */
  private Long v_id;
  /** 北斗卫星数量 */
  private String Beidou_Sat_Num;

  /** 海拔高 */
  private String Altitude;

  /** 东西 */
  private String EWInd;

  /** GPS卫星数量 */
  private String GPS_Sat_Num;

  /** 纬度 */
  private String Latitude;

  /** 经度 */
  private String Longitude;

  /** 南北 */
  private String NSInd;

  /** 速度 */
  private String Speed;

  /**
   * Parameters put NSInd and EWInd before latitude and longitude, which differs from the field
   * declaration order. The two satellite counts come last, GPS before Beidou, so positional string
   * arguments must follow this list.
   */
  public GPSInfo(Long id, Long v_id, String NSInd, String EWInd, String latitude, String longitude,
      String speed, String altitude, String GPS_Sat_Num, String beidou_Sat_Num) {
    this.id = id;
    this.v_id = v_id;
    this.NSInd = NSInd;
    this.EWInd = EWInd;
    Latitude = latitude;
    Longitude = longitude;
    Speed = speed;
    Altitude = altitude;
    this.GPS_Sat_Num = GPS_Sat_Num;
    Beidou_Sat_Num = beidou_Sat_Num;
  }

  public GPSInfo() {
  }

  public String getAltitude() {
    return Altitude;
  }

  public String getBeidou_Sat_Num() {
    return Beidou_Sat_Num;
  }

  public String getEWInd() {
    return EWInd;
  }

  public String getGPS_Sat_Num() {
    return GPS_Sat_Num;
  }

  public Long getId() {
    return this.id;
  }

  public String getLatitude() {
    return Latitude;
  }

  public String getLongitude() {
    return Longitude;
  }

  public String getNSInd() {
    return NSInd;
  }

  public String getSpeed() {
    return Speed;
  }

  public Long getV_id() {
    return this.v_id;
  }

  public void setAltitude(String altitude) {
    Altitude = altitude;
  }

  public void setBeidou_Sat_Num(String beidou_Sat_Num) {
    Beidou_Sat_Num = beidou_Sat_Num;
  }

  public void setEWInd(String EWInd) {
    this.EWInd = EWInd;
  }

  public void setGPS_Sat_Num(String GPS_Sat_Num) {
    this.GPS_Sat_Num = GPS_Sat_Num;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setLatitude(String latitude) {
    Latitude = latitude;
  }

  public void setLongitude(String longitude) {
    Longitude = longitude;
  }

  public void setNSInd(String NSInd) {
    this.NSInd = NSInd;
  }

  public void setSpeed(String speed) {
    Speed = speed;
  }

  public void setV_id(Long v_id) {
    this.v_id = v_id;
  }

  @Override
  public String toString() {
    // Fields print in constructor-parameter order rather than declaration order. A null string
    // shows as 'null' inside quotes.
    return "GPSInfo{" +
        "id=" + id +
        ", v_id=" + v_id +
        ", NSInd='" + NSInd + '\'' +
        ", EWInd='" + EWInd + '\'' +
        ", Latitude='" + Latitude + '\'' +
        ", Longitude='" + Longitude + '\'' +
        ", Speed='" + Speed + '\'' +
        ", Altitude='" + Altitude + '\'' +
        ", GPS_Sat_Num='" + GPS_Sat_Num + '\'' +
        ", Beidou_Sat_Num='" + Beidou_Sat_Num + '\'' +
        '}';
  }

}
