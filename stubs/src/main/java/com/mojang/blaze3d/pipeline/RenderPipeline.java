// Stand-in for Minecraft's RenderPipeline: a named pipeline that sprite calls pass along.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
