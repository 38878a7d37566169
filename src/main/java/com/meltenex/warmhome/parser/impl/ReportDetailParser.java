package com.meltenex.warmhome.parser.impl;

/**
 * The detail of a report (matter/viewSelfMatterDetail): the same reply as a feedback's detail, read by
 * SuggestDetailParser.
 */
public class ReportDetailParser extends SuggestDetailParser {
}
