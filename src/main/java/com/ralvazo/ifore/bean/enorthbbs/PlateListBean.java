/*
 * Response wrapping a list of plates, with a fallback when no result is present.
 */
package com.ralvazo.ifore.bean.enorthbbs;

import java.util.ArrayList;
import java.util.List;

public class PlateListBean extends BaseBean {

	class Result extends BaseResult {
		List<Plate> data;

		@Override
		public List getData() {
			return data;
		}
		
	}

	private Result result;

	public List<Plate> getPlateList() {
		// A new empty list when result is missing; still null if result exists but its data does
		// not.
		return result == null ? new ArrayList<Plate>() : result.data;
	}

	@Override
	public BaseResult getResult() {
		return result;
	}
}
