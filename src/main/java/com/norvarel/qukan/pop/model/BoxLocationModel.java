package com.norvarel.qukan.pop.model;

/**
 * Dialog display config that DialogManager keeps and stores as JSON; it carries no settings the
 * dialogs here read.
 */
public class BoxLocationModel {
}
