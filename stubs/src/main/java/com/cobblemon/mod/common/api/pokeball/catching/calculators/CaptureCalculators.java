// Stand-in for Cobblemon's CaptureCalculators registry: calculators by id.
package com.cobblemon.mod.common.api.pokeball.catching.calculators;

import java.util.HashMap;
import java.util.Map;

public final class CaptureCalculators {
    public static final CaptureCalculators INSTANCE = new CaptureCalculators();

    private final Map<String, CaptureCalculator> calculators = new HashMap<>();

    public void register(CaptureCalculator calculator) {
        calculators.put(calculator.id(), calculator);
    }
}
