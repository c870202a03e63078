/*
 * Contract for a per-tile task: build a tile result, consume it for progress logging, and merge
 * two results into one.
 */
package com.garralin.dgt.geodata.annosimplify.supplier;

import com.garralin.imgexport.model.tile.grid.extent.GridExtent;

import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Supplier;

public interface ISupplier<T> {
    
    Supplier<T> supplier(GridExtent ge);
    
    Consumer<T> logSupplier();
    
    BiFunction<T, T, T> combineSupplier();
    
}
