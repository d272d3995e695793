/*
 * Adapter list item with an id, which also serves as its adapter id, and an integer status that
 * the Boolean setter writes as 1 or 0.
 */
package com.fenvolia.autovoice.nonevent;

import com.fenvolia.common.entities.ArrayListAdapterItem;

public class NonEvent extends ArrayListAdapterItem<NonEvents, NonEvent, NonEventControl>{

	private String id;
	private Integer status;
	
	@Override
	public Object getAdapterItemId() {
		return getId();
	}

	@Override
	public String getId() {
		return id;
	}
	@Override
	public void setId(String id) {
		this.id = id;
	}
	
	public Integer getStatus() {
		return status;
	}
	
	public Boolean getStatusBoolean()
	{
		// Throws if status is unset, and any value other than 1 reads as false.
		return status==1;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public void setStatus(Boolean active){
		status = active?1:0;
	}
}
