/*
 * One board entry with numeric id, string plate id, icon and name; the constructor sets these
 * four, leaving listOrder and state at zero.
 */
package com.ralvazo.ifore.bean.enorthbbs;

public class Plate {

	private int id;
	private String plateId;
	private String plateImg;
	private String plateName;
	private int listOrder;
	@SuppressWarnings("unused")
	private int state;

	public Plate(int id, String plateId, String plateImg, String plateName) {
		super();
		this.id = id;
		this.plateId = plateId;
		this.plateImg = plateImg;
		this.plateName = plateName;
	}

	public int getId() {
		return id;
	}

	/**
	 * Widens the int listOrder to long.
	 */
	public long getListOrder() {
		return listOrder;
	}

	public String getPlateId() {
		return plateId;
	}

	public String getIcon() {
		return plateImg;
	}

	public String getTitle() {
		return plateName;
	}
}
