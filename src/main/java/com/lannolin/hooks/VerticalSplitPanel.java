package com.lannolin.hooks;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;

class VerticalSplitPanel extends JPanel
{
    VerticalSplitPanel()
    {
    }

    // The bottom component keeps its preferred height; the top one gets the rest, but no more than its preferred height.
    @Override
    public void doLayout()
    {
        Dimension totalSize = getSize();
        // Needs at least two children; only the first two are laid out.
        Component topComponent = getComponent(0);
        Component bottomComponent = getComponent(1);

        int bottomHeight = bottomComponent.getPreferredSize().height;
        int topHeight = Integer.min(totalSize.height - bottomHeight, topComponent.getPreferredSize().height);

        topComponent.setBounds(0, 0, totalSize.width, topHeight);
        // Bottom starts right under the top, so leftover height stays empty below it, not between
        // them.
        bottomComponent.setBounds(0, topHeight, totalSize.width, bottomHeight);
    }
}
