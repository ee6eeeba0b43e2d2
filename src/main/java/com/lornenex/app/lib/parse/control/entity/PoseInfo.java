/*
 * Stores one pose sample: Angle, Gradient, Bend and three Cen values (up/down, right/left and
 * front/rear), all as unparsed strings, plus a nullable id and v_id. M7VideoFile loads its list of
 * these through a DAO query that takes its v_id, and HDM7Message holds one.
 */
package com.lornenex.app.lib.parse.control.entity;

public class PoseInfo {

  private Long id;
  private Long v_id;
  /*** 攻角 */
  private String Angle;
  /*** 坡度 */
  private String Gradient;
  /*** 弯度 */
  private String Bend;

  /*** 上下 */
  private String CenUpDown;
  /*** 左右 */
  private String CenRightLeft;

  /*** 前后 */
  private String CenForntRear;

  /**
   * After id and v_id, the parameters follow field declaration order exactly. None of the six
   * strings is validated, and swapping two of them still compiles.
   */
  public PoseInfo(Long id, Long v_id, String angle, String gradient, String bend, String cenUpDown,
      String cenRightLeft, String cenForntRear) {
    this.id = id;
    this.v_id = v_id;
    Angle = angle;
    Gradient = gradient;
    Bend = bend;
    CenUpDown = cenUpDown;
    CenRightLeft = cenRightLeft;
    CenForntRear = cenForntRear;
  }

  public PoseInfo() {
  }

  public String getAngle() {
    return Angle;
  }

  public String getBend() {
    return Bend;
  }

  public String getCenForntRear() {
    return CenForntRear;
  }

  public String getCenRightLeft() {
    return CenRightLeft;
  }

  public String getCenUpDown() {
    return CenUpDown;
  }

  public String getGradient() {
    return Gradient;
  }

  public Long getId() {
    return this.id;
  }

  public Long getV_id() {
    return this.v_id;
  }

  public void setAngle(String angle) {
    Angle = angle;
  }

  public void setBend(String bend) {
    Bend = bend;
  }

  public void setCenForntRear(String cenForntRear) {
    CenForntRear = cenForntRear;
  }

  public void setCenRightLeft(String cenRightLeft) {
    CenRightLeft = cenRightLeft;
  }

  public void setCenUpDown(String cenUpDown) {
    CenUpDown = cenUpDown;
  }

  public void setGradient(String gradient) {
    Gradient = gradient;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setV_id(Long v_id) {
    this.v_id = v_id;
  }

  @Override
  public String toString() {
    // Each pose string is quoted, so a null field prints as 'null' and cannot be told apart from
    // the literal text null. id and v_id print unquoted.
    return "PoseInfo{" +
        "id=" + id +
        ", v_id=" + v_id +
        ", Angle='" + Angle + '\'' +
        ", Gradient='" + Gradient + '\'' +
        ", Bend='" + Bend + '\'' +
        ", CenUpDown='" + CenUpDown + '\'' +
        ", CenRightLeft='" + CenRightLeft + '\'' +
        ", CenForntRear='" + CenForntRear + '\'' +
        '}';
  }
}
