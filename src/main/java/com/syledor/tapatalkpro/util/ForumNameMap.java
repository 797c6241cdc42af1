/*
 * Lazily builds a shared map from fifteen case-sensitive forum keys to their display names, and
 * returns it.
 */
package com.syledor.tapatalkpro.util;

import java.util.HashMap;

public final class ForumNameMap {

	private static HashMap<String, String> forumNameMap;

	public static HashMap<String, String> getForumNameMap() {
		// The map is filled on the first call only. Later calls return the same mutable map, so a
		// change made by one caller is seen by all callers.
		if (forumNameMap == null) {
			forumNameMap = new HashMap<String, String>();
			forumNameMap.put("proboards", "Proboards");
			forumNameMap.put("autoguide", "AutoGuide");
			forumNameMap.put("motocycle", "Motocycle");
			forumNameMap.put("petguide", "PetGuide");
			forumNameMap.put("snowmobile", "Snowmobile");
			forumNameMap.put("verticalsport", "VerticalSport");
			forumNameMap.put("VSAutos", "VS Autos");
			forumNameMap.put("VSPets", "VS Pets");
			forumNameMap.put("VSPowerSports", "VS PowerSports");
			forumNameMap.put("VSOutdoor", "VS Outdoors");
			forumNameMap.put("VSTech", "VS Tech");
			forumNameMap.put("VSHome", "VS Home Improvement");
			forumNameMap.put("VSHealth", "VS Health");
			forumNameMap.put("VSCollect", "VS Collectibles");
			forumNameMap.put("VSSports", "VS Sports");
		}
		// Looking up a key that is not among these gives null from get.
		return forumNameMap;
	}
}
