/*
 * Maps room thumbnail file names to drawable resource ids, filling a single map once in a static
 * block when the class loads.
 */
package com.sw.sh;

import java.util.HashMap;
import java.util.Map;

public class DefaultConst {
	/**
	 * Lookup uses the exact file name including ".png"; a name not listed gives null from get, so
	 * callers need a fallback. The map is public and can be changed at run time.
	 */
	public static Map<String, Integer> RoomThumbMap = new HashMap<String, Integer>();
	static {
		RoomThumbMap.put("room_ws.png", R.drawable.room_ws);
		RoomThumbMap.put("room_bgs.png", R.drawable.room_bgs);
		RoomThumbMap.put("room_cf.png", R.drawable.room_cf);
		RoomThumbMap.put("room_ct.png", R.drawable.room_ct);
		RoomThumbMap.put("room_hys.png", R.drawable.room_hys);
		RoomThumbMap.put("room_js.png", R.drawable.room_js);
		RoomThumbMap.put("room_jsf.png", R.drawable.room_jsf);
		RoomThumbMap.put("room_kt.png", R.drawable.room_kt);
		RoomThumbMap.put("room_yef.png", R.drawable.room_yef);
		RoomThumbMap.put("room_xxs.png", R.drawable.room_xxs);
		RoomThumbMap.put("room_wsj.png", R.drawable.room_wsj);
		RoomThumbMap.put("room_ywj.png", R.drawable.room_ywj);
		RoomThumbMap.put("room_yys.png", R.drawable.room_yys);
		RoomThumbMap.put("room_sf.png", R.drawable.room_sf);
	}
}
