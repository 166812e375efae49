/*
 * Exposes a two-argument arctangent formula function by forwarding every call to a separately held
 * function object of the same name. The wrapper adds only the MATH category, the name ATAN2 and
 * bilingual help text for the formula editor.
 */
package com.fr.dp.formula.polars.function.custom;

import com.fr.script.AbstractFunction;

public class ATAN2 extends AbstractFunction {
  /**
   * One delegate instance is created per wrapper and reused for every call.
   */
  private com.fr.function.ATAN2 ATAN2 = new com.fr.function.ATAN2();

  @Override
  public Object run(Object[] args) {
    // Passes the argument array through unchanged, so argument checks and results, including the
    // zero-point case the help text describes, come only from the delegate.
    return ATAN2.run(args);
  }

  @Override
  public Type getType() {
    return MATH;
  }

  @Override
  public String getCN() {
    // Chinese help text takes x first, then y; for example ATAN2(-2,2) is the point (-2,2) in the
    // second quadrant, giving 3π/4 ≈ 2.356 radians, or 135 degrees after multiplying by 180/PI().
    return "ATAN2(x_num,y_num): 返回x、y坐标的反正切值。返回角度为x轴与过（x_num,y_num）与坐标原点（0,0）的一条直线形成的角度。该角度以弧度显示。\n" +
            "X_num:指定点的x坐标。\n" +
            "Y_num:指定点的y坐标。\n" +
            "备注:\n" +
            "    正值表示从x轴开始以逆时针方式所得的角度；负值表示从x轴开始以顺时针方式所得的角度。\n" +
            "    ATAN2(a,b)=ATAN(b/a)，a为0时除外。\n" +
            "    当x_num与y_num都为0时，ATAN2返回错误信息*DIV/0!。\n" +
            "    用角度制显示返回数值时，把返回数值乘以180/PI()。\n" +
            "    返回值以弧度表示（返回值大于-pi且小于等于pi）。\n" +
            "示例:\n" +
            "ATAN2(-2,2)等于2.356194490192345（弧度制的3*pi/4）。\n" +
            "ATAN2(2,2)等于0.785398163（弧度制的pi/4）。\n" +
            "ATAN2(-2,2)*180/PI()等于135（角度制）。";
  }

  @Override
  public String getEN() {
    // English counterpart of the Chinese help; keep the two texts describing the same argument
    // order and examples.
    return "ATAN2(x_num,y_num): Returns the arctangent, or inverse tangent, of the specified x- and y-coordinates. " +
            "The arctangent is the angle from the x-axis to a line containing the origin (0, 0) and a point with " +
            "coordinates (x_num, y_num). The angle is given in radians.\n" +
            "X_num is the x-coordinate of the point.\n" +
            "Y_num is the y-coordinate of the point.\n" +
            "\n" +
            "Remarks:\n" +
            "1. A positive result represents a counterclockwise angle from the x-axis; a negative result represents a clockwise angle. \n" +
            "2. ATAN2(a,b) equals ATAN(b/a), except that a can equal 0 in ATAN2. \n" +
            "3. If both x_num and y_num are 0, ATAN2 returns the #DIV/0! error value. \n" +
            "4. To express the arctangent in degrees, multiply the result by 180/PI( ) or use the DEGREES function.\n" +
            "5. The angle is between -pi and pi, excluding -pi.\n" +
            "\n" +
            "Example:\n" +
            "   ATAN2(-2,2)=2.356194490 (3*pi/4 in radians)\n" +
            "   ATAN2(2,2)=0.785398163 (pi/4 in radians)\n" +
            "   ATAN2(-2,2)*180/PI()=135 (in degrees)";
  }

  @Override
  public String getName() {
    return "ATAN2";
  }
}
