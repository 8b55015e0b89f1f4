package com.weldezo.is.ir.provider.session;

import com.weldezo.is.sleng.ImageAccessException;
import com.weldezo.is.sleng.Sleng;
import com.weldezo.is.sleng.SlengCodeInterpreter;
import com.weldezo.is.util.callbacks.Option;
import com.weldezo.is.util.collections.CollectionUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class SurfaceMaterial {
  /**
   * A joint material is made up of 7 sub materials.
   */
  private static final int NUM_SUBIDS = 7;

  /**
   * Returns a new definition of this material by replacing the sleng of one sub material with new sleng.
   * @param material The existing material definition
   * @param subId The id of the sub material
   * @param sleng The sleng block for the sub material.
   */
  @NotNull
  public static SurfaceMaterial surfaceMaterial(@NotNull Option<SurfaceMaterial> material, int subId,
                                                @NotNull byte[] sleng) {
    // A missing material starts as seven empty entries. An existing one is copied, so the original
    // instance stays unchanged when one slot is replaced.
    assert (subId >= 0) && (subId < NUM_SUBIDS) : "Invalid sub identifier";
    List<Option<byte[]>> materials = emptyList();
    if (material.isDefined()) {
      materials = CollectionUtil.copy(material.get().materials);
    }
    // The list always has exactly NUM_SUBIDS entries, so set() replaces a slot and never grows the
    // list.
    materials.set(subId, Option.some(sleng));
    return new SurfaceMaterial(materials);
  }

  /**
   * Generate the sleng buffer for all the sub materials
   * @param sleng The sleng buffer for all the sub materials
   */
  public void generateSleng(@NotNull Sleng sleng) throws ImageAccessException {
    try {
      SlengCodeInterpreter interpreter = new SlengCodeInterpreter(sleng);
      // Sub materials run in sub-id order on one interpreter, and undefined slots are skipped.
      for (Option<byte[]> m : materials) {
        if (m.isDefined()) {
          interpreter.run(new ByteArrayInputStream(m.get()));
        }
      }
    } catch (IOException e) {
      // The input is an in-memory byte stream, so an IOException here is treated as an impossible
      // state rather than an image access failure.
      throw new AssertionError(e);
    }
  }


  @NotNull
  private static final Option<byte[]> EMPTY_ENTRY = Option.none();

  @NotNull
  private final List<Option<byte[]>> materials;

  private SurfaceMaterial(@NotNull List<Option<byte[]>> materials) {
    // Every list must hold one entry per sub id, which lets surfaceMaterial index any slot
    // directly.
    assert materials.size() == NUM_SUBIDS;
    this.materials = materials;
  }

  @NotNull
  private static List<Option<byte[]>> emptyList() {
    List<Option<byte[]>> l = CollectionUtil.arrayList(NUM_SUBIDS);
    for (int i = 0; i != NUM_SUBIDS; ++i) {
      l.add(EMPTY_ENTRY);
    }
    return l;
  }
}
