/*
 * Holds one controller's object and enclosure, with growable vectors for its front and back ports;
 * it has no methods.
 */
package com.hp.VAProvider.IndicationProviders;

import com.hp.HpPanDev.Array2001Obj.ArrayController;
import com.hp.HpPanDev.Array2001Obj.ArrayEnclosure;

import java.util.Vector;

public class ControllerArrayCache {
    ArrayController cntrl;
    ArrayEnclosure arrayEnclosure;
    Vector m_FrontPorts = new Vector(2, 1);
    Vector m_BackPorts = new Vector(2, 1);
}
