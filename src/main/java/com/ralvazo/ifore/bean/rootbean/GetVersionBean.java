/*
 * Version response whose result is an AppVersionInfo holding the version and content shown in the
 * sample.
 */
package com.ralvazo.ifore.bean.rootbean;

import com.ralvazo.ifore.bean.news.AppVersionInfo;

public class GetVersionBean extends BaseBean {

/*
	"flag": 1,
    "msg": "",
    "result": {
        "version": "3.0",
        "content": "第一个版本"
    }
	 */
	
	AppVersionInfo result;

	public AppVersionInfo getResult() {
		return result;
	}
	
}
