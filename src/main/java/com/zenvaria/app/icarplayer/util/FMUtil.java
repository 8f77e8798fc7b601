/*
 * Converts between a tuning-knob angle and an FM frequency using two linear segments. Angles from
 * 0 to 88 degrees cover 102.5 to 108. Angles from 90 degrees upward cover 87.5 to 102.5 at
 * 0.0555... per degree, which puts 102.5 at about 360 degrees. Both directions round to one
 * decimal, half-up.
 */
package com.zenvaria.app.icarplayer.util;

import java.math.BigDecimal;

public class FMUtil {

	/**
	 * 转动的搭角度和FM频率转换
	 */
	private static final float ANGLE_OF_87_5 = 90;//转盘旋转87.5FM对应的度
	private static final float ANGLE_OF_102_5 = 0;//转盘旋转102.5FM对应的度
	private static final float ANGLE_OF_108 = 88;//转盘旋转108FM对应的度
	
	private static float getUnitScale87To102(){
		return 0.055555556f;
	}
	
	private static float getUnitScale102To108(){
		return (108f - 102.5f)/(ANGLE_OF_108 - ANGLE_OF_102_5);
	}
	
	/**
	 * 将转动的角度float转换为FM的频率float
	 * @param knobDegrees
	 * @return
	 */
	public static float transformToFm(float knobDegrees) {
		float result = 0;
		if(knobDegrees <= ANGLE_OF_108){
			float scale = getUnitScale102To108();
			// E.g. 44 degrees gives 102.5 + 44 × 0.0625 = 105.25, which rounds to 105.3. Angles
			// strictly between 88 and 90 match neither branch and yield 0.
			result = 102.5f + knobDegrees*scale;
		}else if(knobDegrees >= ANGLE_OF_87_5){
			float scale = getUnitScale87To102();
			result = 87.5f + (knobDegrees - ANGLE_OF_87_5)*scale;
		}
		return new BigDecimal(result).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
	}
	
	/**
	 * 将FM的频率float转换为转动的角度float
	 * @param fm
	 * @return
	 */
	public static float transformToKnob(float fm) {
		float result = 0;
		if(fm >= 87.5f && fm <= 102.5f){//频率在87.5~102.5之间
			float scale = getUnitScale87To102();
			// E.g. 95.0 gives 90 + 7.5 / 0.0555... ≈ 225.0; frequencies outside 87.5 to 108 match
			// neither branch and yield 0.
			result = ANGLE_OF_87_5 + (fm - 87.5f)/scale;
		}else if(fm > 102.5 && fm <= 108){//频率在102.5~108之间
			float scale = getUnitScale102To108();
			result = (fm - 102.5f)/scale;
		}
		return new BigDecimal(result).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	public static String toFourLength(float fm) {
		String s;
		// Pads values below 100 with a leading zero, e.g. 87.5 becomes "087.5", while 102.5 stays
		// "102.5".
		if (fm >= 100) {
			s = "" + fm;
		} else {
			s = "0" + fm;
		}
		return s;
	}
}
