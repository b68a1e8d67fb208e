/*
 * Pairs an int id with a SeasonLinks list, keeping and returning the very list reference it was
 * given.
 */
package com.galvimex.andsportfive.bo.statistic;

import java.util.List;

public class SeasonLinksWithTournametId {
	
	private List<SeasonLinks> links;
	private int id;
	
	public SeasonLinksWithTournametId(int id, List<SeasonLinks> links) {
		this.id = id;
		this.links = links;
	}

	public int getId() {
		return id;
	}

	public List<SeasonLinks> getLinks() {
		return links;
	}
	

}
