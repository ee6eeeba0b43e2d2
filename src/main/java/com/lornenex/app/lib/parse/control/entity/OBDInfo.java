/*
 * Holds one set of OBD readings (intake pressure, rotation speed and throttle) as unparsed strings
 * with a nullable id and v_id. M7VideoFile fetches its list through a DAO query keyed by its v_id,
 * and HDM7Message carries one.
 */
package com.lornenex.app.lib.parse.control.entity;

public class OBDInfo {

  private Long id;
  private Long v_id;

  /** 发动机进气压力 */
  private String Intake_Pressure;

  /** OBD转速 */
  private String Rotate_Speed;

  /** OBD节气门 */
  private String Throttle;

  /**
   * The order rotation speed, throttle, intake pressure differs from the field declaration order.
   * Positional calls must follow this parameter list, since all three are Strings and a swap would
   * still compile.
   */
  public OBDInfo(Long id, Long v_id, String rotate_Speed, String throttle,
      String intake_Pressure) {
    this.id = id;
    this.v_id = v_id;
    Rotate_Speed = rotate_Speed;
    Throttle = throttle;
    Intake_Pressure = intake_Pressure;
  }

  public OBDInfo() {
  }

  public Long getId() {
    return this.id;
  }

  public String getIntake_Pressure() {
    return Intake_Pressure;
  }

  public String getRotate_Speed() {
    return Rotate_Speed;
  }

  public String getThrottle() {
    return Throttle;
  }

  public Long getV_id() {
    return this.v_id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setIntake_Pressure(String intake_Pressure) {
    Intake_Pressure = intake_Pressure;
  }

  public void setRotate_Speed(String rotate_Speed) {
    Rotate_Speed = rotate_Speed;
  }

  public void setThrottle(String throttle) {
    Throttle = throttle;
  }

  public void setV_id(Long v_id) {
    this.v_id = v_id;
  }

  @Override
  public String toString() {
    return "OBDInfo{" +
        "id=" + id +
        ", v_id=" + v_id +
        ", Rotate_Speed='" + Rotate_Speed + '\'' +
        ", Throttle='" + Throttle + '\'' +
        ", Intake_Pressure='" + Intake_Pressure + '\'' +
        '}';
  }
}
