/*
 * Groups one array's object and arrayWWN with growable vectors for its controllers, disks and
 * volumes; it has no methods.
 */
package com.hp.VAProvider.IndicationProviders;

import com.hp.HpPanDev.Array2001Obj.Array;

import java.util.Vector;

public class EventArrayCache {
   Vector m_controller = new Vector(4, 2);
   Vector m_disk = new Vector(4, 2);
   Vector m_Volume = new Vector(4, 2);
   Array arrayDO;
   String arrayWWN;
}
