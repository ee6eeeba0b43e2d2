/*
 * Declares storage for a video's parse state, keyed both by name and by numeric id.
 */
package com.lornenex.app.lib.parse.control.impl;

import com.lornenex.app.lib.parse.control.entity.VideoParseStateInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface VideoParseStateDao {
    @NotNull
    VideoParseStateInfo save(@NotNull VideoParseStateInfo info);

    @NotNull
    VideoParseStateInfo update(@NotNull VideoParseStateInfo info);

    /**
     * Lookup by name is nullable in both argument and result, unlike findById, which is declared
     * never to return null.
     */
    @Nullable
    VideoParseStateInfo findByName(@Nullable String name);

    @NotNull
    VideoParseStateInfo findById(long id);

    void deleteByName(@NotNull String name);

    void deleteAll();
}
