/*
 * Holds an int code and an ImageNewsResultBean result directly, without extending BaseBean as
 * TNewsBean and TCategoryListBean do.
 */
package com.ralvazo.ifore.bean;

//栏目下图片的实体类
public class TImageNewsBean {

	public int code;
	public ImageNewsResultBean result;
	
	public int getCode() {
		return code;
	}
	
	public void setCode(int code) {
		this.code = code;
	}
	
	public ImageNewsResultBean getResult() {
		return result;
	}
	
	public void setResult(ImageNewsResultBean result) {
		this.result = result;
	}
}
