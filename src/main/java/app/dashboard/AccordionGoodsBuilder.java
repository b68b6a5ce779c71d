/*
 * Builds a scrollable accordion panel from a goods tree, with one check box per node, and keeps
 * parent and child check boxes in step. build creates the panel, then buildGroup walks the tree
 * recursively. A node with a child that is itself a group recurses into each child. A node whose
 * children are all leaves becomes one accordion, with a headline row and one row per child. A
 * childless node becomes an accordion whose single content row is a copy of itself. Every check
 * box is stored in a map that the constructor also registers in the shared lookup store under
 * goodsKey. The two parent/child maps let syncCheckBoxes propagate clicks. Expansion state is read
 * from, and written back to, the caller's map, keyed by node name.
 */
package app.dashboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.stations.AppSession;

import m1.CheckBox;
import ui.Container;

import events.Event;

import widgets.Accordion;

import layouts.BorderLayout;
import r1.BoxLayout;

import model.TreeNode;

/**
 * Builds the goods accordion with check boxes.
 */
public class AccordionGoodsBuilder {

	/**
	 * Assigned only in build, which must run before buildGroup adds any accordion to it; null
	 * until then.
	 */
	private FixedStatePanel container;
	private TreeNode rootGoods;
	/**
	 * Keyed by node name with Boolean values, so nodes that share a name share one entry; the
	 * caller's map is updated in place.
	 */
	private HashMap expandedState;
	private String goodsKey;
	/**
	 * Keyed by the node object that a row was built for; a headline node and its content-row copy
	 * are separate keys.
	 */
	private HashMap checkBoxes;

	/**
	 * key child, value parent.
	 */
	private HashMap parentByChild = new HashMap();
	/**
	 * key parent, value children.
	 */
	private HashMap childrenByParent = new HashMap();

	public AccordionGoodsBuilder(TreeNode rootGoods, HashMap expandedState, String goodsKey){
		this.rootGoods = rootGoods;
		this.expandedState = expandedState;
		this.goodsKey = goodsKey;
		checkBoxes = new HashMap();
		// The map is registered while still empty, so code reading the lookup store sees the check
		// boxes appear as build runs.
		app.stations.LookupStore.getInstance().getCheckBoxMaps().put(goodsKey, checkBoxes);
	}

	private Container buildRow(final TreeNode childNode, boolean headline){
		Container contentRowContainer = new Container(BoxLayout.x());
		CheckBox check = new CheckBox();
		// Only the exact string "true" counts as selected, so null or any other value leaves the
		// box unticked. A list must already be stored under goodsKey in the selected items,
		// because the id is appended to it without a null check.
		if ("true".equals(childNode.getSelected())){
			check.setSelected(true);
			((ArrayList)app.stations.LookupStore.getInstance().getSelectedItems().get(goodsKey)).add(childNode.getId());
		}else{
			check.setSelected(false);
		}
		check.setUIID("AccordionGoodsCheckBox");
		check.setToggle(true);
		// The listener captures this node, so syncCheckBoxes looks up relations by the same object
		// that is used as a key in the maps.
		check.addActionListener((Event evt) -> {
			syncCheckBoxes(childNode, check, evt);
		});
		checkBoxes.put(childNode, check);
		Container rowContainer = new Container(BoxLayout.y());
		if (headline){
			SizedLabel txt = new SizedLabel(childNode.getName(), "AccordionHeadlineTitle");
			/* Apply TimeScale: 15pt base */
			app.text.TimeScaleHelper.applyTimeScale(15f, txt);
			Container main = new Container(new BorderLayout());
			// For a node without children, the count is 1 or 0 from the node itself. Otherwise it
			// is the number of direct children marked "true"; for example, three children with two
			// marked gives 2. The count is computed once here from the node data, and
			// syncCheckBoxes does not change it.
			int count = 0;
			if (childNode.getChildren() == null || childNode.getChildren().isEmpty()){
				if ("true".equals(childNode.getSelected())){
					count++;
				}
			}else{
				for (Iterator iterator = childNode.getChildren().iterator(); iterator.hasNext();) {
					TreeNode itemChild = (TreeNode) iterator.next();
					if ("true".equals(itemChild.getSelected())){
						count++;
					}
				}
			}
			SizedLabel countTxt = new SizedLabel(String.valueOf(count), "AccordionHeadlineTitle");
			/* Apply TimeScale: 15pt base */
			app.text.TimeScaleHelper.applyTimeScale(15f, countTxt);
			// Headline layout is check box on the left, name in the centre and selected count on
			// the right.
			main.add(BorderLayout.WEST, layouts.FlowLayout.encloseCenterMiddle(check)).add(BorderLayout.CENTER, layouts.FlowLayout.encloseCenterMiddle(txt)).add(BorderLayout.EAST, layouts.FlowLayout.encloseCenterMiddle(countTxt));
			rowContainer.add(main);
		}else{
			SizedLabel txt = new SizedLabel(childNode.getName(), "AccordionContentText");
			/* Apply TimeScale: 15pt base */
			app.text.TimeScaleHelper.applyTimeScale(15f, txt);
			contentRowContainer.add(layouts.FlowLayout.encloseCenterMiddle(check)).add(layouts.FlowLayout.encloseCenterMiddle(txt));
			rowContainer.add(contentRowContainer);
			rowContainer.setUIID("AccordionGoodsContentRow");
		}
		return rowContainer;
	}


	private void buildGroup(TreeNode goodsGroup){
		if (goodsGroup == null) return;
		Container childList = new Container(new BorderLayout());
		// A node without children still gets an accordion, whose body repeats the node as a plain
		// content row.
		if (goodsGroup.getChildren() == null || goodsGroup.getChildren().isEmpty()){
			goodsGroup.setTitle(goodsGroup.getName());
			Accordion accordion = app.filter.AccordionFactory.createAccordionStyle();
			Container rowContainer = app.filter.AccordionFactory.createAccordionContainer();
			accordion.addContent(buildRow(goodsGroup, true), rowContainer);

			// A copy gives the content row its own check box key. The copy is recorded as the
			// group's only child, and the group as its parent, so clicking either box updates the
			// other.
			TreeNode t = new TreeNode();
			t.copyFrom(goodsGroup);

			Container rowSubcontainer = buildRow(t, false);
			rowContainer.add(rowSubcontainer);
			attachExpansion(accordion, goodsGroup, rowContainer);
			Container groupWrapper = new Container(new BorderLayout());
			groupWrapper.setUIID("WhiteBackgroundWithShadows");
			groupWrapper.add(BorderLayout.CENTER, accordion);
			// This case adds to container directly and leaves childList empty, so listWrapper
			// below is not added.
			container.add(groupWrapper);
			
			ArrayList arrl = new ArrayList();
			arrl.add(t);
			childrenByParent.put(goodsGroup, arrl);
			parentByChild.put(t, goodsGroup);
		}else{
			ArrayList newArrList;

			// If any child has children of its own, every child is built as a separate group,
			// including leaf children, which each take the childless branch. For example, children
			// A (leaf) and B (with items) produce one single-row accordion for A and one multi-row
			// accordion for B.
			boolean containsGroup = false;
			ArrayList chilrenArrL = goodsGroup.getChildren();

			for (Iterator iterator = chilrenArrL.iterator(); iterator.hasNext();) {
				TreeNode t = (TreeNode) iterator.next();
				if (t.getChildren() != null && !t.getChildren().isEmpty()){
					containsGroup = true;
				}
			}

			if (containsGroup){
				TreeNode child;
				for (Iterator newIter = chilrenArrL.iterator(); newIter.hasNext();) {
					child = (TreeNode) newIter.next();
					buildGroup(child);
				}
			}else{
				// A group with a null or empty name adds nothing, so its leaf children get no rows
				// and no check boxes.
				if (goodsGroup.getName() != null && !goodsGroup.getName().isEmpty() && !goodsGroup.getName().equals("")){
					goodsGroup.setTitle(goodsGroup.getName());
					Accordion accordion = app.filter.AccordionFactory.createAccordionStyle();
					Container rowContainer = app.filter.AccordionFactory.createAccordionContainer();
					newArrList = new ArrayList();

					Container rowSubcontainer;
					for (Iterator newIter = chilrenArrL.iterator(); newIter.hasNext();) {
						TreeNode child = (TreeNode) newIter.next();
						rowSubcontainer = buildRow(child, false);
						rowContainer.add(rowSubcontainer);
						newArrList.add(child);
						parentByChild.put(child, goodsGroup);
					}
					// The headline row becomes the accordion header and the child rows its body.
					accordion.addContent(buildRow(goodsGroup, true), rowContainer);
					attachExpansion(accordion, goodsGroup, rowContainer);

					childList.add(BorderLayout.CENTER, accordion);
					childrenByParent.put(goodsGroup, newArrList);
				}
			}
		}

		childList.getUnselectedStyle().setPaddingUnit((byte) 1);
		childList.getUnselectedStyle().setPadding(1, 0, 1, 1);
		Container listWrapper = new Container(new BorderLayout());
		listWrapper.add(BorderLayout.CENTER, childList);
		listWrapper.setUIID("WhiteBackgroundWithShadows");
		
		// Only the branch for leaf children puts an accordion into childList. The recursive and
		// childless branches leave it empty, so no empty wrapper is added.
		if (childList.getComponentCount() > 0){
			container.add(listWrapper);
		}
	}

	private void applyExpandedState(Accordion acord, Container content, TreeNode node, Event evt) {
		// After a click, whether the accordion reports any expanded item decides between expand
		// and collapse. The expanded state is recorded only for names already in the map;
		// attachExpansion puts the name in before installing this listener.
		if (acord.getCurrentlyExpanded() != null) {
			acord.expand(content);
			if (expandedState.containsKey(node.getName())) {
				expandedState.put(node.getName(), true);
			}
		} else {
			acord.collapse(content);
			expandedState.put(node.getName(), false);
		}
	}

	private void syncCheckBoxes(TreeNode changed, CheckBox check, Event evt){
		TreeNode item;
		// A node with children pushes its own state to every child box. A child sets its parent's
		// box to ticked only when every child box is ticked. For example, with children X and Y
		// both ticked, unticking Y unticks the parent, and ticking it again re-ticks the parent.
		if (childrenByParent.get(changed) != null){
			for (Iterator iterator = ((ArrayList) childrenByParent.get(changed)).iterator(); iterator.hasNext();) {
				item = (TreeNode) iterator.next();
				if (checkBoxes.get(item) != null){
					CheckBox chBox = (CheckBox) checkBoxes.get(item);
					chBox.setSelected(check.isSelected());
				}
			}
		}else{
			TreeNode parent = (TreeNode) parentByChild.get(changed);
			if (parent != null){
				boolean sameState = true;
				if (childrenByParent.get(parent) != null){
					for (Iterator<TreeNode> iter = ((ArrayList)childrenByParent.get(parent)).iterator(); iter.hasNext();) {
						item = iter.next();
						if (checkBoxes.get(item) != null){
							CheckBox chBox = (CheckBox) checkBoxes.get(item);
							if (!chBox.isSelected()){
								sameState = false;
								break;
							}
						}
					}
				}
				((CheckBox)checkBoxes.get(parent)).setSelected(sameState);
			}
		}
	}

	/**
	 * A null state map is replaced with an empty one. A known name stored as true expands the
	 * content now, a known name stored as false is left collapsed, and an unknown name is recorded
	 * as false.
	 */
	public void attachExpansion(Accordion acord, TreeNode node, Container content) {
		if (expandedState == null) {
			expandedState = new HashMap();
		}
		if (expandedState.containsKey(node.getName())) {
			if ((Boolean) expandedState.get(node.getName())) {
				acord.expand(content);
				expandedState.put(node.getName(), true);
			}
		} else {
			expandedState.put(node.getName(), false);
		}

		acord.addOnClickItemListener((Event evt) -> {
			applyExpandedState(acord, content, node, evt);
		});
	}

	public Container build(){
		container = new FixedStatePanel(BoxLayout.y());
		container.setUIID("AccordionGoodsContainer");
		container.setScrollableY(true);

		buildGroup(rootGoods);

		if (container.isVisible()) {
			container.setX(AppSession.getInstance().getMode());
		}
		return container;
	}

	/**
	 * Returns null until build has been called.
	 */
	public FixedStatePanel getContainer() {
		return container;
	}
}
