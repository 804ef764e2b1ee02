/*
 * Sign-in response whose result holds the subject text, the score and the image path from the
 * sample payload.
 */
package com.ralvazo.ifore.bean.rootbean;

public class SginInfoBean extends BaseUserSystemBean {
//	"flag": 1,
//	"msg": "执行成功",
//	"result": {
//	"subject": "每日签到，自动执行成功，应该给16积分。",
//	"score": 16,
//	"image": "${IMAGESERVER}/images/sign/signin2.jpg"
//	}
	private SginInfo result;

	public SginInfo getResult() {
		return result;
	}

	/**
	 * A static nested class with getters only, so its values come solely from whatever fills its
	 * fields.
	 */
	public static class SginInfo{
		private String image;
		private int score;
		private String subject;
		
		public String getImage(){
			return image;
		}
		
		public int getScore(){
			return score;
		}
		public String getSubject(){
			return subject;
		}
		
	}

}
