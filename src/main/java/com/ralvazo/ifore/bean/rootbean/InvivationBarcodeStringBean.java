/*
 * Invitation-code response whose result holds a single qrcode string.
 */
package com.ralvazo.ifore.bean.rootbean;

public class InvivationBarcodeStringBean extends BaseUserSystemBean {

	private InvivationBarcodeResult result;

	public InvivationBarcodeResult getResult() {
		return result;
	}


	/**
	 * A static nested class, so it can be created without an outer instance.
	 */
	public static class InvivationBarcodeResult{
		private String qrcode;

		public String getQrcode() {
			return qrcode;
		}
		
		
	}

}
