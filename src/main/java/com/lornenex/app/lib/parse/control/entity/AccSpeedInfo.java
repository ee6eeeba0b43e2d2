/*
 * Holds three groups of acceleration speed and time values as plain strings, along with a nullable
 * id and v_id. No field is parsed, checked or converted, so any text, including null, is stored
 * and returned exactly as given. M7VideoFile passes its own v_id to the DAO query that loads its
 * list of these records. HDM7Message carries one instance as its speedInfo.
 */
package com.lornenex.app.lib.parse.control.entity;

/**
 * HDV::M7 加速度数据
 */
public class AccSpeedInfo {

  /**
   * Each Acc_Speed field pairs with the Acc_Time field of the same group number, but each is set
   * and read on its own, so nothing keeps a pair consistent.
   */
  private String Group_1_Acc_Speed;

  private String Group_1_Acc_Time;

  private String Group_2_Acc_Speed;

  private String Group_2_Acc_Time;

  private String Group_3_Acc_Speed;

  /**
   * id is a boxed Long, so it is null for an instance made by the no-argument constructor until
   * setId is called.
   */
  private Long id;

  private String Group_3_Acc_Time;

  private Long v_id;

  /**
   * id and v_id come first, then groups 1 to 3 in order, with each speed before its time. The
   * fields are not declared in this order, so positional callers must follow this parameter list.
   */
  public AccSpeedInfo(Long id, Long v_id, String group_1_Acc_Speed, String group_1_Acc_Time,
      String group_2_Acc_Speed, String group_2_Acc_Time, String group_3_Acc_Speed,
      String group_3_Acc_Time) {
    this.id = id;
    this.v_id = v_id;
    Group_1_Acc_Speed = group_1_Acc_Speed;
    Group_1_Acc_Time = group_1_Acc_Time;
    Group_2_Acc_Speed = group_2_Acc_Speed;
    Group_2_Acc_Time = group_2_Acc_Time;
    Group_3_Acc_Speed = group_3_Acc_Speed;
    Group_3_Acc_Time = group_3_Acc_Time;
  }

  public AccSpeedInfo() {
  }

  public String getGroup_1_Acc_Speed() {
    return Group_1_Acc_Speed;
  }

  public String getGroup_1_Acc_Time() {
    return Group_1_Acc_Time;
  }

  public String getGroup_2_Acc_Speed() {
    return Group_2_Acc_Speed;
  }

  public String getGroup_2_Acc_Time() {
    return Group_2_Acc_Time;
  }

  public String getGroup_3_Acc_Speed() {
    return Group_3_Acc_Speed;
  }

  public String getGroup_3_Acc_Time() {
    return Group_3_Acc_Time;
  }

  public Long getId() {
    return this.id;
  }

  public Long getV_id() {
    return this.v_id;
  }

  public void setGroup_1_Acc_Speed(String group_1_Acc_Speed) {
    Group_1_Acc_Speed = group_1_Acc_Speed;
  }

  public void setGroup_1_Acc_Time(String group_1_Acc_Time) {
    Group_1_Acc_Time = group_1_Acc_Time;
  }

  public void setGroup_2_Acc_Speed(String group_2_Acc_Speed) {
    Group_2_Acc_Speed = group_2_Acc_Speed;
  }

  public void setGroup_2_Acc_Time(String group_2_Acc_Time) {
    Group_2_Acc_Time = group_2_Acc_Time;
  }

  public void setGroup_3_Acc_Speed(String group_3_Acc_Speed) {
    Group_3_Acc_Speed = group_3_Acc_Speed;
  }

  public void setGroup_3_Acc_Time(String group_3_Acc_Time) {
    Group_3_Acc_Time = group_3_Acc_Time;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setV_id(Long v_id) {
    this.v_id = v_id;
  }

  @Override
  public String toString() {
    // A null string field prints as 'null' inside its quotes, so it looks the same as the literal
    // text null; id and v_id are printed without quotes.
    return "AccSpeedInfo{" +
        "id=" + id +
        ", v_id=" + v_id +
        ", Group_1_Acc_Speed='" + Group_1_Acc_Speed + '\'' +
        ", Group_1_Acc_Time='" + Group_1_Acc_Time + '\'' +
        ", Group_2_Acc_Speed='" + Group_2_Acc_Speed + '\'' +
        ", Group_2_Acc_Time='" + Group_2_Acc_Time + '\'' +
        ", Group_3_Acc_Speed='" + Group_3_Acc_Speed + '\'' +
        ", Group_3_Acc_Time='" + Group_3_Acc_Time + '\'' +
        '}';
  }
}
