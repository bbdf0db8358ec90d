package ixvarex.security.wss4j.handler;

import java.util.List;

/**
 * This class is for describing a full handler combination. This is just 
 * a list of HandlerInformations, which as a byproduct gives the name of the system.
 */
public class HandlerCombination {
	
	private String name;
	private List<HandlerInformation> handlerInformationList;
	
	/**
	 * The list is stored as given, without copying, so later changes by the caller show up here.
	 */
	public HandlerCombination(String name, List<HandlerInformation> handlerInformationList) {
		this.name = name;
		this.handlerInformationList = handlerInformationList;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<HandlerInformation> getHandlerInformationList() {
		return handlerInformationList;
	}
	public void setHandlerInformationList(
			List<HandlerInformation> handlerInformationList) {
		this.handlerInformationList = handlerInformationList;
	}
	
	/**
	 * The string consists of the name of this service. The list of handlers
	 * used is not included here.
	 */
	@Override
	public String toString() {
		return name;
	}
	
	/**
	 * Compares the handler information lists, since the name is not forced 
	 * to be unique.
	 */
	@Override
	public boolean equals(Object object) {
		if (object == null) {
			return false;
		}
		HandlerCombination hc = (HandlerCombination) object;
		boolean equals = false;
		List<HandlerInformation> param1List = this.getHandlerInformationList();
		List<HandlerInformation> param2List = hc.getHandlerInformationList();
		
		if (param1List != null && param2List != null) {
			equals = param1List.equals(param2List);
		} else {
			equals = param1List == null && param2List == null;
		}
		return equals;
	}
	
	

}
