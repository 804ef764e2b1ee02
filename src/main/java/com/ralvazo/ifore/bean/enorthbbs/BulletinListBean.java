/*
 * Response holding a list of bulletins together with a plate number that callers set.
 */
package com.ralvazo.ifore.bean.enorthbbs;

import java.util.ArrayList;
import java.util.List;

public class BulletinListBean extends BaseBean {

	class Result extends BaseResult {
		List<Bulletin> data;

		@Override
		public List getData() {
			return data;
		}

	}

	private Result result;
	/**
	 * Kept alongside the list and changed only through setPlate here.
	 */
	private int plate;

	public List<Bulletin> getBulletinList() {
		// A new empty list when result is missing, but null if result exists without data.
		return result == null ? new ArrayList<Bulletin>() : result.data;
	}
	
	public int getPlate() {
		return plate;
	}

	public void setPlate(int plate) {
		this.plate = plate;
	}

	@Override
	public BaseResult getResult() {
		return result;
	}
}
