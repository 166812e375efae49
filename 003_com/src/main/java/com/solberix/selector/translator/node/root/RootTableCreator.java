/*
 * Adds nothing to NodeTableCreator; RootTableStrategy returns it.
 */
package com.solberix.selector.translator.node.root;

import com.solberix.selector.translator.node.NodeTableCreator;

public class RootTableCreator extends NodeTableCreator {
}
