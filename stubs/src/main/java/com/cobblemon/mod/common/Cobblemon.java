// Stand-in for Cobblemon's main object: only the capture calculator in use.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.pokeball.catching.calculators.CaptureCalculator;
import com.cobblemon.mod.common.pokeball.catching.calculators.CobblemonCaptureCalculator;

public final class Cobblemon {
    public static final Cobblemon INSTANCE = new Cobblemon();

    private CaptureCalculator captureCalculator = CobblemonCaptureCalculator.INSTANCE;

    public CaptureCalculator getCaptureCalculator() {
        return captureCalculator;
    }

    public void setCaptureCalculator(CaptureCalculator captureCalculator) {
        this.captureCalculator = captureCalculator;
    }
}
