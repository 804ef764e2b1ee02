/*
 * Response whose public result field holds one NewsDetail article.
 */
package com.ralvazo.ifore.bean.rootbean;

import com.ralvazo.ifore.bean.news.NewsDetail;

public class TNewsBean extends BaseBean{
	public NewsDetail result;

	public NewsDetail getResult() {
		return result;
	}

	public void setResult(NewsDetail result) {
		this.result = result;
	}
	
}
