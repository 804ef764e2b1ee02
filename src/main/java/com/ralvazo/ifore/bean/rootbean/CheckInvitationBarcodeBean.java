/*
 * Response for checking an invitation code, whose result carries a type string and a qrresult
 * string, matching the sample payload above.
 */
package com.ralvazo.ifore.bean.rootbean;

public class CheckInvitationBarcodeBean extends BaseUserSystemBean {
//	{
//	"flag": 1,
//	"msg": "",
//	"result": {
//	"type": "activity",
//	"qrresult": "活动查看test"
//	}
//	}

	private CheckInvitationResult result;

	public CheckInvitationResult getResult() {
		return result;
	}


	/**
	 * A non-static inner class, so each instance holds a reference to an enclosing
	 * CheckInvitationBarcodeBean.
	 */
	public class CheckInvitationResult{
		private String type;
		private String qrresult;
		
		public String getType() {
			return type;
		}
	
		public String getQrresult() {
			return qrresult;
		}
		

	}


}
