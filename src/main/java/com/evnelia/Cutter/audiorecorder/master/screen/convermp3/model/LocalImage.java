package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.model;

/**
 * An image of a video that VideoMaker builds. Nothing in this program adds one.
 */
public class LocalImage {
}
