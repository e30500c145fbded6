package com.lannolin.hooks;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class VerticalSplitPanelTest {
	private final JPanel top = new JPanel();
	private final JPanel bottom = new JPanel();
	private final VerticalSplitPanel panel = new VerticalSplitPanel();

	private void layOut(int height) {
		top.setPreferredSize(new Dimension(50, 100));
		bottom.setPreferredSize(new Dimension(50, 40));
		panel.add(top);
		panel.add(bottom);
		panel.setSize(200, height);
		panel.doLayout();
	}

	@Test
	void topNeverGetsMoreThanItsPreferredHeight() {
		layOut(300);
		assertEquals(new Rectangle(0, 0, 200, 100), top.getBounds());
		assertEquals(new Rectangle(0, 100, 200, 40), bottom.getBounds());
	}

	@Test
	void topGetsTheRestWhenShort() {
		layOut(120);
		assertEquals(new Rectangle(0, 0, 200, 80), top.getBounds());
		assertEquals(new Rectangle(0, 80, 200, 40), bottom.getBounds());
	}
}
